// Stand-in for Minecraft's net.minecraft.core.Holder, not the real class.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    /** value. */
    T m_203334_();

    /** is(key): this holder's entry has this key. */
    boolean m_203565_(ResourceKey<T> key);

    /** is(location). */
    boolean m_203373_(ResourceLocation location);

    /** unwrapKey. */
    Optional<ResourceKey<T>> m_203543_();

    /** Host helper: a holder for a registered value and its key. */
    static <T> Holder<T> direct(ResourceKey<T> key, T value) {
        // Minecraft's Holder.direct takes only a value and gives a holder with no key, whose
        // unwrapKey is empty; this one gives a Reference that carries the key.
        return new Reference<>(key, value);
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> k) {
            // Keys match here by equal names; Minecraft's Reference compares keys by identity.
            return key == k || (key != null && k != null && key.m_135782_().equals(k.m_135782_())
                    && key.m_211136_().equals(k.m_211136_()));
        }

        @Override
        public boolean m_203373_(ResourceLocation location) {
            return key != null && key.m_135782_().equals(location);
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.ofNullable(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
