// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance, not the real class.
package net.minecraft.world.effect;

/** An effect applied to an entity for a number of ticks (-1 = forever). */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect getEffect() {
        return effect;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        if (duration < 0) return true;
        return --duration > 0;
    }
}
