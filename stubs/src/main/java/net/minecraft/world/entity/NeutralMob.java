// Stand-in for Minecraft's net.minecraft.world.entity.NeutralMob, not the real class.
package net.minecraft.world.entity;

/**
 * A mob that only attacks once angered. Anger is held as the current attack target (the stand-in
 * keeps no anger timer).
 */
public interface NeutralMob {
    /** getTarget. */
    LivingEntity m_5448_();

    /** setTarget. */
    void m_6710_(LivingEntity target);

    /** setLastHurtByMob. */
    void m_6703_(LivingEntity attacker);

    /** canAttack. */
    boolean m_6779_(LivingEntity target);

    /** stopBeingAngry. */
    default void m_21662_() {
        m_6703_(null);
        m_6710_(null);
    }

    /** isAngryAt. */
    default boolean m_21674_(LivingEntity target) {
        return target != null && target == m_5448_() && m_6779_(target);
    }
}
