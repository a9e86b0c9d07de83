// Stand-in for Minecraft's net.minecraft.world.entity.animal.Bee, not the real class.
package net.minecraft.world.entity.animal;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Bee extends Animal implements NeutralMob {
    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 10.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.3);
        base.put(Attributes.f_22277_, 48.0);
        base.put(Attributes.f_22281_, 2.0);
        base.put(Attributes.FLYING_SPEED, 0.6);
    }

    @Override
    protected void registerGoals() {
        this.f_21345_.m_25352_(0, new MeleeAttackGoal(this, 1.4, false));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        // Minecraft's Bee retaliates through its own hurt-by goal, which also angers nearby bees;
        // this plain HurtByTargetGoal alerts no other bees.
        this.targetSelector.m_25352_(1, new HurtByTargetGoal(this));
    }
}
