// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState, not the real class.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** A fluid and its amount (8 = source). */
public final class FluidState {
    private final Fluid fluid;
    private final int amount;

    public FluidState(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    /** isEmpty. */
    public boolean m_76178_() {
        return amount == 0 || fluid instanceof EmptyFluid;
    }

    /** is(TagKey). */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.getTags().contains(tag);
    }

    /** Host: is this fluid. */
    public boolean is(Fluid other) {
        return fluid == other;
    }

    public Fluid getType() {
        return fluid;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isSource() {
        return amount == 8;
    }

    /** Host: height of the fluid surface within its block, 0..1. */
    public float getOwnHeight() {
        return amount / 9.0F;
    }

    @Override
    public String toString() {
        return "FluidState{" + Fluids.idOf(fluid) + ", " + amount + "}";
    }
}
