// Stand-in for Forge's net.minecraftforge.fml.ModContainer, not the real class.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.ModConfig;

public abstract class ModContainer {
    protected final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    protected ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public abstract Object getMod();

    public void addConfig(ModConfig config) {
        configs.add(config);
    }

    /** Host: the configs registered through ModLoadingContext, in registration order. */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
