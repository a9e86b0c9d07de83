// Stand-in for Minecraft's net.minecraft.world.level.block.Block, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Block extends BlockBehaviour {
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        defineStateProperties(defaults);
        this.defaultState = stateFor(defaults);
    }

    /**
     * Subclasses put each of their properties with its default value. Runs inside Block's constructor,
     * so it may only use static constants.
     */
    protected void defineStateProperties(Map<Property<?>, Comparable<?>> defaults) {
    }

    /** defaultBlockState. */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** Host: the shared state with exactly these property values. */
    public synchronized BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        BlockState state = states.get(values);
        if (state == null) {
            Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
            state = new BlockState(this, key);
            states.put(key, state);
        }
        return state;
    }

    /** Host: add this block to tags. */
    @SafeVarargs
    public final Block addTags(TagKey<Block>... keys) {
        Collections.addAll(tags, keys);
        return this;
    }

    /** Host: the tags this block belongs to. */
    public Set<TagKey<Block>> getTags() {
        return tags;
    }

    /** Host: registry id, null before registration. */
    public ResourceLocation getId() {
        return BuiltInRegistries.BLOCK.m_7981_(this);
    }

    @Override
    public String toString() {
        return "Block{" + getId() + "}";
    }
}
