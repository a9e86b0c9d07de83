// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects, not the real class.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Vanilla effects the stand-in knows, registered in BuiltInRegistries.MOB_EFFECT at class init. */
public class MobEffects {
    public static final MobEffect MOVEMENT_SPEED = register("speed", MobEffectCategory.BENEFICIAL, 3402751);
    public static final MobEffect MOVEMENT_SLOWDOWN = register("slowness", MobEffectCategory.HARMFUL, 9154528);
    /** INVISIBILITY. */
    public static final MobEffect f_19609_ = register("invisibility", MobEffectCategory.BENEFICIAL, 16185078);
    /**
     * Both names point to the same registered effect. Vanilla declares invisibility once, so this
     * extra alias exists only in the stub.
     */
    public static final MobEffect INVISIBILITY = f_19609_;
    public static final MobEffect BLINDNESS = register("blindness", MobEffectCategory.HARMFUL, 2039587);
    public static final MobEffect NIGHT_VISION = register("night_vision", MobEffectCategory.BENEFICIAL, 12779366);
    public static final MobEffect GLOWING = register("glowing", MobEffectCategory.NEUTRAL, 9740385);
    public static final MobEffect DARKNESS = register("darkness", MobEffectCategory.HARMFUL, 2696993);

    private static MobEffect register(String path, MobEffectCategory category, int color) {
        return BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("minecraft", path), new MobEffect(category, color));
    }
}
