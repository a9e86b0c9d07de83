// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes, not the real class.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    /** CAMPFIRE_COSY_SMOKE. */
    public static final SimpleParticleType f_123777_ = register("campfire_cosy_smoke", true);
    /** ANGRY_VILLAGER. */
    public static final SimpleParticleType f_123792_ = register("angry_villager", false);

    private static SimpleParticleType register(String name, boolean overrideLimiter) {
        return BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation("minecraft", name), new SimpleParticleType(overrideLimiter));
    }
}
