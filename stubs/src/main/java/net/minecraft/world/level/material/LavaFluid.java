// Stand-in for Minecraft's net.minecraft.world.level.material.LavaFluid, not the real class.
package net.minecraft.world.level.material;

public class LavaFluid extends Fluid {
    @Override
    public int getLightEmission() {
        return 15;
    }
}
