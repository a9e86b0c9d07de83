/*
 * Registers the mod's five config sets, its sound registry, sprint handler and network channel,
 * then puts an additions handler and a touch handler on Forge's game event bus, all from the one
 * constructor Forge calls while loading the mod.
 */
package zyad.logicsense;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's start: Forge constructs it once while loading the mod.
 */
@Mod("logicsense")
public class LogicSense {

    public LogicSense() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        AdditionsConfig.register();
        BrainConfig.register();
        VisionConfig.register();
        HearingConfig.register();
        SmellingConfig.register();

        ModSounds.SOUNDS.register(modEventBus);
        SilentSprintHandler.register(modEventBus);
        ModNetwork.register();

        MinecraftForge.EVENT_BUS.register(new AdditionsHandler());
        MinecraftForge.EVENT_BUS.register(new TouchHandler());
    }
}
