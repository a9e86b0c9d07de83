// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType, not the real class.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    /**
     * Gives the registry id, such as minecraft:angry_villager, when registered; vanilla
     * ParticleType keeps Object's toString.
     */
    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.m_7981_(this);
        return id != null ? id.toString() : super.toString();
    }
}
