// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zoglin, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zoglin extends Monster implements Enemy {
    public Zoglin(EntityType<? extends Zoglin> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 40.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.3);
        base.put(Attributes.f_22281_, 6.0);
        base.put(Attributes.KNOCKBACK_RESISTANCE, 0.6);
        base.put(Attributes.ATTACK_KNOCKBACK, 1.0);
    }

    /**
     * Uses goals, while the real Zoglin drives its behavior from a brain rather than goal
     * selectors.
     */
    @Override
    protected void registerGoals() {
        registerMeleeGoals();
    }
}
