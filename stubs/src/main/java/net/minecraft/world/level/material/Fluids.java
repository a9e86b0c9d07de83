// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids, not the real class.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

public class Fluids {
    /**
     * Minecraft also registers flowing water and lava, and loads fluid tags from data.
     */
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final Fluid WATER = register("water", new WaterFluid().addTags(FluidTags.f_13131_));
    public static final Fluid LAVA = register("lava", new LavaFluid().addTags(FluidTags.f_13132_));

    private static Fluid register(String id, Fluid fluid) {
        return BuiltInRegistries.FLUID.register(new ResourceLocation("minecraft", id), fluid);
    }

    static String idOf(Fluid fluid) {
        return String.valueOf(BuiltInRegistries.FLUID.m_7981_(fluid));
    }
}
