// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal, not the real class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

/** Targets the mob that last hurt this one (once per hit); with setAlertOthers, nearby idle mobs of its class join. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp = -1;
    private boolean alertSameType;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    /**
     * This stub ignores the classes given, while Minecraft skips alerting mobs of those classes.
     */
    public HurtByTargetGoal setAlertOthers(Class<?>... ignored) {
        alertSameType = true;
        return this;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = mob.m_21188_();
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return canAttack(attacker, false);
    }

    @Override
    public void m_8056_() {
        LivingEntity attacker = mob.m_21188_();
        mob.m_6710_(attacker);
        targetMob = mob.m_5448_();
        timestamp = mob.getLastHurtByMobTimestamp();
        if (alertSameType && attacker != null) {
            double r = getFollowDistance();
            for (Mob other : mob.m_9236_().m_6443_(Mob.class, mob.m_20191_().m_82377_(r, 10.0, r),
                    m -> m != mob && m.getClass() == mob.getClass() && m.m_5448_() == null && !m.m_7307_(attacker))) {
                other.m_6710_(attacker);
            }
        }
        // Minecraft also raises the unseen-target limit to 300 ticks here, but this stub keeps it
        // at 60.
        super.m_8056_();
    }
}
