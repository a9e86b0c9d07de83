// Stand-in for Minecraft's net.minecraft.world.entity.PathfinderMob, not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A mob that walks by path finding. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /** The goals most melee mobs share: attack, then the hostile goals. */
    protected void registerMeleeGoals() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        registerHostileGoals();
    }

    /** The goals most hostile mobs share: look at players and around, strike back, hunt players. */
    protected void registerHostileGoals() {
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.targetSelector.m_25352_(1, new HurtByTargetGoal(this));
        this.targetSelector.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
