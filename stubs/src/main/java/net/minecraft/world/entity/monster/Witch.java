// Stand-in for Minecraft's net.minecraft.world.entity.monster.Witch, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;

public class Witch extends Raider {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 26.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.25);
    }

    /**
     * Shared hostile goals only, so this Witch neither throws nor drinks potions as the real Witch
     * does.
     */
    @Override
    protected void registerGoals() {
        registerHostileGoals();
    }
}
