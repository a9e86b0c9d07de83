// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.MeleeAttackGoal, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.pathfinder.Path;

/** Chases the mob's target along a path, looking at it, and hits it (every 20 ticks) once within melee range. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private Path path;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Minecraft runs this check at most once every 20 game ticks, but this stub checks on every
     * call.
     */
    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        path = mob.m_21573_().createPath(target, 0);
        return path != null || mob.m_217066_(target);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_6779_(target)) return false;
        return followingTargetEvenIfNotSeen || !mob.m_21573_().m_26571_() || mob.m_217066_(target);
    }

    /**
     * Minecraft also marks the mob aggressive here and clears that mark on stop, and this stub
     * does neither.
     */
    @Override
    public void m_8056_() {
        mob.m_21573_().moveTo(path, speedModifier);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().setLookAt(target, 30.0F, 30.0F);
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        if (ticksUntilNextPathRecalculation == 0 && (followingTargetEvenIfNotSeen || mob.m_21574_().m_148306_(target))) {
            ticksUntilNextPathRecalculation = 4 + mob.m_217043_().m_188503_(7);
            if (!mob.m_217066_(target)) mob.m_21573_().m_5624_(target, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (ticksUntilNextAttack == 0 && mob.m_217066_(target)) {
            ticksUntilNextAttack = 20;
            // Minecraft swings the main hand before the hit, but this stub only calls
            // doHurtTarget.
            mob.doHurtTarget(target);
        }
    }
}
