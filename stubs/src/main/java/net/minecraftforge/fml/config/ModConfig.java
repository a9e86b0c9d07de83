// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig, not the real class.
package net.minecraftforge.fml.config;

import net.minecraftforge.fml.ModContainer;

/**
 * Forge's ModConfig also gives its loaded config data and full path; this stub does not.
 */
public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    /** Path relative to the game's config folder. */
    public String getFileName() {
        return fileName;
    }
}
