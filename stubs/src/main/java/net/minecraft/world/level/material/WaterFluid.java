// Stand-in for Minecraft's net.minecraft.world.level.material.WaterFluid, not the real class.
package net.minecraft.world.level.material;

public class WaterFluid extends Fluid {
}
