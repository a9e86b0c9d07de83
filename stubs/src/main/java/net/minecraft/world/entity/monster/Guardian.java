// Stand-in for Minecraft's net.minecraft.world.entity.monster.Guardian, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Guardian extends Monster {
    public Guardian(EntityType<? extends Guardian> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 30.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.5);
        base.put(Attributes.f_22277_, 16.0);
        base.put(Attributes.f_22281_, 6.0);
    }

    /**
     * Falls back to the shared hostile goals, with no laser attack goal like the one the real
     * Guardian has.
     */
    @Override
    protected void registerGoals() {
        registerHostileGoals();
    }
}
