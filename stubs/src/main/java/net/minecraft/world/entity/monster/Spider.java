// Stand-in for Minecraft's net.minecraft.world.entity.monster.Spider, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.level.Level;

/**
 * Walks and fights with melee goals but never climbs walls, unlike the real Spider.
 */
public class Spider extends Monster {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 16.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    protected void registerGoals() {
        registerMeleeGoals();
        this.targetSelector.m_25352_(2, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }
}
