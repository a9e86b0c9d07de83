// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext, not the real class.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private final FMLModContainer container;

    private FMLJavaModLoadingContext(FMLModContainer container) {
        this.container = container;
    }

    /** The context of the mod being loaded. */
    public static FMLJavaModLoadingContext get() {
        return new FMLJavaModLoadingContext((FMLModContainer) ModLoadingContext.get().getActiveContainer());
    }

    public IEventBus getModEventBus() {
        return container.getEventBus();
    }
}
