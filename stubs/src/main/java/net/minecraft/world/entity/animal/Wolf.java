// Stand-in for Minecraft's net.minecraft.world.entity.animal.Wolf, not the real class.
package net.minecraft.world.entity.animal;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 8.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.3);
        base.put(Attributes.f_22281_, 2.0);
    }

    @Override
    protected void registerGoals() {
        // The real Wolf passes true here and also sits, follows and defends its owner; this stub
        // has none of those goals.
        this.f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(10, new RandomLookAroundGoal(this));
        this.targetSelector.m_25352_(3, new HurtByTargetGoal(this));
        this.targetSelector.m_25352_(7, new NearestAttackableTargetGoal<>(this, AbstractSkeleton.class, false));
    }
}
