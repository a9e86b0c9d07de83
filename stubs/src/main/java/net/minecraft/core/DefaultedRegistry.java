// Stand-in for Minecraft's net.minecraft.core.DefaultedRegistry, not the real class.
package net.minecraft.core;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    /** getDefaultKey: the id of the default entry, null when the registry has none. */
    @Nullable
    ResourceLocation m_122315_();
}
