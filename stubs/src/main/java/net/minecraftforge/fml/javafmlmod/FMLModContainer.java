// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLModContainer, not the real class.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;

/** A loaded Java mod: its instance and its own event bus. */
public class FMLModContainer extends ModContainer {
    private final EventBus eventBus = new EventBus();
    private Object modInstance;

    public FMLModContainer(String modId) {
        super(modId);
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    @Override
    public Object getMod() {
        return modInstance;
    }

    /** Host: set by the loader once the @Mod class is constructed. */
    public void setMod(Object modInstance) {
        this.modInstance = modInstance;
    }
}
