// Stand-in for Minecraft's net.minecraft.core.Registry, not the real class.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** key: the key naming this registry. */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** getKey: id of a registered value, null if not registered. */
    @Nullable
    ResourceLocation m_7981_(T value);

    /** Host: value registered under id, null if none. */
    @Nullable
    T get(ResourceLocation id);

    /** Host. */
    Optional<T> getOptional(ResourceLocation id);

    /** Host. */
    boolean containsKey(ResourceLocation id);

    /** Host: registered ids. */
    Set<ResourceLocation> keySet();

    /** Host: registered values in registration order. */
    Collection<T> values();

    /** Host: add a value; throws if the id is taken. Returns the value. */
    <V extends T> V register(ResourceLocation id, V value);

    /** Host: the value with its key as a Holder, or null if not registered. */
    @Nullable
    Holder<T> wrapAsHolder(T value);

    /** register(registry, id, value). */
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    /** register(registry, "namespace:path", value). */
    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return registry.register(new ResourceLocation(id), value);
    }
}
