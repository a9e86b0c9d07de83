// Stand-in for Minecraft's net.minecraft.world.entity.NeutralMob, not the real class.
package net.minecraft.world.entity;

/** A mob that only attacks once angered. */
public interface NeutralMob {
    /** getTarget. */
    LivingEntity m_5448_();

    /** stopBeingAngry. */
    void m_21662_();

    /** isAngryAt. */
    boolean m_21674_(LivingEntity target);
}
