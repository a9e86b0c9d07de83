// Stand-in for Minecraft's net.minecraft.world.entity.monster.Blaze, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Blaze extends Monster {
    public Blaze(EntityType<? extends Blaze> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MOVEMENT_SPEED, 0.23);
        base.put(Attributes.f_22277_, 48.0);
        base.put(Attributes.f_22281_, 6.0);
    }

    @Override
    protected void registerGoals() {
        registerHostileGoals();
    }
}
