// Stand-in for Minecraft's net.minecraft.world.entity.monster.WitherSkeleton, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.level.Level;

/**
 * Fights in melee but inflicts no wither effect on a hit, unlike the real WitherSkeleton.
 */
public class WitherSkeleton extends AbstractSkeleton {
    public WitherSkeleton(EntityType<? extends WitherSkeleton> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.f_22281_, 4.0);
    }

    @Override
    protected void registerGoals() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
        registerHostileGoals();
        this.targetSelector.m_25352_(2, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }
}
