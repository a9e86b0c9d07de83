// Stand-in for Minecraft's net.minecraft.world.entity.monster.Ravager, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

public class Ravager extends Raider {
    public Ravager(EntityType<? extends Ravager> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 100.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.3);
        base.put(Attributes.f_22277_, 32.0);
        base.put(Attributes.f_22281_, 12.0);
        base.put(Attributes.KNOCKBACK_RESISTANCE, 0.75);
        base.put(Attributes.ATTACK_KNOCKBACK, 1.5);
    }

    /**
     * Melee goals only; the real Ravager also roars and stuns nearby mobs, which nothing here
     * does.
     */
    @Override
    protected void registerGoals() {
        registerMeleeGoals();
        this.targetSelector.m_25352_(2, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
        this.targetSelector.m_25352_(2, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }
}
