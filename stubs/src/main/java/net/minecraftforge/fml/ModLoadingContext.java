// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext, not the real class.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Knows the mod being loaded (set by StandInModLoader while it constructs the mod). */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private volatile ModContainer activeContainer;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        if (activeContainer == null) throw new IllegalStateException("No mod is being loaded");
        return activeContainer;
    }

    public void setActiveContainer(ModContainer container) {
        this.activeContainer = container;
    }

    public String getActiveNamespace() {
        return activeContainer == null ? "minecraft" : activeContainer.getModId();
    }

    /** Records the config on the active mod; the loader reads it from config/fileName. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        ModContainer container = getActiveContainer();
        container.addConfig(new ModConfig(type, spec, container, fileName));
    }
}
