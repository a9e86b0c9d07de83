// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType, not the real class.
package net.minecraft.core.particles;

/** A particle type without parameters: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    @Override
    public String m_5942_() {
        return toString();
    }
}
