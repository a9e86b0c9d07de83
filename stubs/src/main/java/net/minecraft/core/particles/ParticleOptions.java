// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions, not the real class.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType. */
    ParticleType<?> m_6012_();

    /** writeToString: the particle's id, e.g. "minecraft:angry_villager". */
    String m_5942_();
}
