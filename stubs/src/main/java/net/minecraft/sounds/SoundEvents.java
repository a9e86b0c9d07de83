// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents, not the real class.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays, registered in BuiltInRegistries.SOUND_EVENT. */
public class SoundEvents {
    /** EVOKER_AMBIENT. */
    public static final SoundEvent f_11861_ = register("entity.evoker.ambient");
    /** ILLUSIONER_AMBIENT. */
    public static final SoundEvent f_12048_ = register("entity.illusioner.ambient");
    /** PILLAGER_AMBIENT. */
    public static final SoundEvent f_12307_ = register("entity.pillager.ambient");
    /** VILLAGER_TRADE. */
    public static final SoundEvent f_12508_ = register("entity.villager.trade");
    /** WITCH_AMBIENT. */
    public static final SoundEvent f_12548_ = register("entity.witch.ambient");
    /** BRUSH_GENERIC (item.brush.brushing.generic). */
    public static final SoundEvent f_271452_ = register("item.brush.brushing.generic");

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.m_262824_(id));
    }
}
