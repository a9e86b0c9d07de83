// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal, not the real class.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Base of target goals: keeps the target while it can be attacked, stays within FOLLOW_RANGE and (mustSee)
 * is not out of sight for more than 60 ticks; clears the mob's target on stop.
 */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable
    protected LivingEntity targetMob;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        return mob.m_21133_(Attributes.f_22277_);
    }

    /** Whether target is a valid choice for this mob. */
    protected boolean canAttack(@Nullable LivingEntity target, boolean checkSight) {
        if (target == null || target == mob || !target.m_6084_() || !mob.m_6779_(target) || mob.m_7307_(target)) return false;
        if (mob.m_20280_(target) > getFollowDistance() * getFollowDistance()) return false;
        return !checkSight || mob.m_21574_().m_148306_(target);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_() != null ? mob.m_5448_() : targetMob;
        if (target == null || !target.m_6084_() || !mob.m_6779_(target) || mob.m_7307_(target)) return false;
        if (mob.m_20280_(target) > getFollowDistance() * getFollowDistance()) return false;
        if (mustSee) {
            if (mob.m_21574_().m_148306_(target)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        mob.m_6710_(target);
        return mob.m_5448_() == target;
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }
}
