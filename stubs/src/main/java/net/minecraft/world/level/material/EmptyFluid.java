// Stand-in for Minecraft's net.minecraft.world.level.material.EmptyFluid, not the real class.
package net.minecraft.world.level.material;

public class EmptyFluid extends Fluid {
    @Override
    protected boolean isEmptyFluid() {
        return true;
    }
}
