// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry, not the real class.
package net.minecraftforge.registries;

import java.util.Iterator;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;

/** A Forge view of one of the game's built-in registries (the values live in the MappedRegistry). */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final MappedRegistry<V> backing;

    public ForgeRegistry(MappedRegistry<V> backing) {
        this.backing = backing;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) backing.m_123023_();
    }

    @Override
    public ResourceLocation getRegistryName() {
        return backing.m_123023_().m_135782_();
    }

    @Override
    public void register(String key, V value) {
        register(key.contains(":") ? new ResourceLocation(key)
                : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), key), value);
    }

    @Override
    public void register(ResourceLocation key, V value) {
        backing.register(key, value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return backing.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        // An unknown or null id gives null in this stub even for a registry that has a default
        // value, unlike Forge, which returns that default.
        return key != null && backing.containsKey(key) ? backing.get(key) : null;
    }

    @Override
    public ResourceLocation getKey(V value) {
        ResourceLocation key = value == null ? null : backing.m_7981_(value);
        return key != null && backing.containsKey(key) && backing.get(key) == value ? key : null;
    }

    @Override
    public Iterator<V> iterator() {
        return backing.iterator();
    }
}
