// Stand-in for Minecraft's net.minecraft.world.entity.monster.Slime, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Always the size-4 slime that EntityType's 2.04 box describes. */
public class Slime extends Mob implements Enemy {
    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }

    /**
     * Fixed size-4 values: the real Slime derives health, speed and damage from a size that
     * varies, and splits into smaller slimes on death, neither of which happens here.
     */
    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 16.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.6);
        base.put(Attributes.f_22281_, 4.0);
    }

    @Override
    protected void registerGoals() {
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.targetSelector.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
