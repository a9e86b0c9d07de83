// Stand-in for Minecraft's net.minecraft.world.entity.monster.Pillager, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.level.Level;

public class Pillager extends AbstractIllager {
    public Pillager(EntityType<? extends Pillager> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 24.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.35);
        base.put(Attributes.f_22277_, 32.0);
        base.put(Attributes.f_22281_, 5.0);
    }

    /**
     * Shared hostile goals only, with no crossbow attack goal, unlike the real Pillager, which
     * shoots crossbows.
     */
    @Override
    protected void registerGoals() {
        registerHostileGoals();
        this.targetSelector.m_25352_(2, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
        this.targetSelector.m_25352_(2, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }
}
