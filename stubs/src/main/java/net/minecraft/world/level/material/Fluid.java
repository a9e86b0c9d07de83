// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid, not the real class.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A fluid kind; its tags are decided here. */
public abstract class Fluid {
    private final Set<TagKey<Fluid>> tags = new HashSet<>();
    private final FluidState defaultState;

    protected Fluid() {
        this.defaultState = new FluidState(this, isEmptyFluid() ? 0 : 8);
    }

    protected boolean isEmptyFluid() {
        return false;
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    /** Host: add this fluid to tags. */
    @SafeVarargs
    public final Fluid addTags(TagKey<Fluid>... keys) {
        Collections.addAll(tags, keys);
        return this;
    }

    public Set<TagKey<Fluid>> getTags() {
        return tags;
    }

    /** Host: light this fluid gives off. */
    public int getLightEmission() {
        return 0;
    }
}
