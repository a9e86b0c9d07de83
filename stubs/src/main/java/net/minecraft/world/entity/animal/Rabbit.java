// Stand-in for Minecraft's net.minecraft.world.entity.animal.Rabbit, not the real class.
package net.minecraft.world.entity.animal;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Rabbit extends Animal {
    public Rabbit(EntityType<? extends Rabbit> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 3.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.3);
        base.put(Attributes.f_22281_, 3.0);
    }

    @Override
    protected void registerGoals() {
        // Minecraft's Rabbit also flees players, wolves and monsters and raids carrot crops; this
        // stub registers only these looking goals.
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }
}
