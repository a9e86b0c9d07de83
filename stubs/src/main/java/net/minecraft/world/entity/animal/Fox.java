// Stand-in for Minecraft's net.minecraft.world.entity.animal.Fox, not the real class.
package net.minecraft.world.entity.animal;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Fox extends Animal {
    public Fox(EntityType<? extends Fox> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 10.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.3);
        base.put(Attributes.f_22277_, 32.0);
        base.put(Attributes.f_22281_, 2.0);
    }

    @Override
    protected void registerGoals() {
        this.f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.2, false));
        this.f_21345_.m_25352_(11, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(12, new RandomLookAroundGoal(this));
        // Minecraft's Fox targets chickens and rabbits with a single goal that looks for prey only
        // about one tick in ten, and it also hunts baby turtles and fish.
        this.targetSelector.m_25352_(3, new NearestAttackableTargetGoal<>(this, Chicken.class, false));
        this.targetSelector.m_25352_(4, new NearestAttackableTargetGoal<>(this, Rabbit.class, false));
    }
}
