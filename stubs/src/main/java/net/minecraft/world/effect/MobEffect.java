// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect, not the real class.
package net.minecraft.world.effect;

/** A potion effect kind; its id is its key in BuiltInRegistries.MOB_EFFECT. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }
}
