// Stand-in for Minecraft's net.minecraft.world.entity.animal.IronGolem, not the real class.
package net.minecraft.world.entity.animal;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class IronGolem extends AbstractGolem implements NeutralMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 100.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.25);
        base.put(Attributes.f_22281_, 15.0);
        base.put(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // Minecraft's IronGolem also defends villagers from whoever attacks them and targets
        // players it is angry at; this stub keeps only hurt-by and nearby-enemy targeting.
        this.targetSelector.m_25352_(2, new HurtByTargetGoal(this));
        this.targetSelector.m_25352_(3, new NearestAttackableTargetGoal<>(this, Mob.class, 5, false, false, e -> e instanceof Enemy && !(e instanceof Creeper)));
    }
}
