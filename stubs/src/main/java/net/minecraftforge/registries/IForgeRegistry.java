// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry, not the real class.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getRegistryName();

    void register(String key, V value);

    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    /** The value under that id, or null when unknown. */
    V getValue(ResourceLocation key);

    /** The id of that value, or null when unknown. */
    ResourceLocation getKey(V value);
}
