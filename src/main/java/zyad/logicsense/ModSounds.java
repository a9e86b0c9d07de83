/*
 * Declares two sound events, alert_illager and alert_villager, in the logicsense namespace through
 * a DeferredRegister; their RegistryObjects resolve only after SOUNDS is attached to an event bus.
 */
package zyad.logicsense;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = 
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "logicsense");

    /**
     * The registry name and the sound location use the same id.
     */
    public static final RegistryObject<SoundEvent> ALERT_ILLAGER = SOUNDS.register("alert_illager",
            () -> SoundEvent.m_262824_(new ResourceLocation("logicsense", "alert_illager")));

    public static final RegistryObject<SoundEvent> ALERT_VILLAGER = SOUNDS.register("alert_villager",
            () -> SoundEvent.m_262824_(new ResourceLocation("logicsense", "alert_villager")));
}
