// Stand-in for Minecraft's net.minecraft.core.MappedRegistry, not the real class.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A plain id <-> value map. get(id) returns null for an unknown id and getKey(value) null for an
 * unregistered value; the optional default id is only reported by getDefaultKey().
 */
public class MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public ResourceLocation m_122315_() {
        return defaultKey;
    }

    @Override
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value already registered as " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public synchronized ResourceLocation m_7981_(T value) {
        // Minecraft's defaulted registry returns the default id for an unregistered value; here
        // that is null even when a default key is set.
        return byValue.get(value);
    }

    @Override
    public synchronized T get(ResourceLocation id) {
        // A null or unknown id gives null here even with a default key; Minecraft's defaulted
        // registry gives the default entry instead.
        return id == null ? null : byId.get(id);
    }

    @Override
    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public synchronized Collection<T> values() {
        return Collections.unmodifiableList(new ArrayList<>(byId.values()));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        ResourceLocation id = m_7981_(value);
        // Minecraft never returns null here: it wraps an unregistered value in a key-less direct
        // holder.
        return id == null ? null : Holder.direct(ResourceKey.m_135785_(key, id), value);
    }

    @Override
    public Iterator<T> iterator() {
        return values().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
