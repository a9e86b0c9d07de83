// Stand-in for Minecraft's net.minecraft.world.entity.npc.WanderingTrader, not the real class.
package net.minecraft.world.entity.npc;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.InteractGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Registers only three look and interact goals, unlike Minecraft's wandering trader, which also
 * panics, avoids threats and wanders.
 */
public class WanderingTrader extends AbstractVillager {
    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 20.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.7);
    }

    @Override
    protected void registerGoals() {
        this.f_21345_.m_25352_(9, new InteractGoal(this, Player.class, 3.0F));
        this.f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Mob.class, 8.0F));
        this.f_21345_.m_25352_(11, new RandomLookAroundGoal(this));
    }
}
