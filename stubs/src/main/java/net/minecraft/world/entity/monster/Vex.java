// Stand-in for Minecraft's net.minecraft.world.entity.monster.Vex, not the real class.
package net.minecraft.world.entity.monster;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 14.0);
        base.put(Attributes.f_22281_, 4.0);
    }

    /**
     * Shared hostile goals only; the real Vex charges at targets and passes through blocks.
     */
    @Override
    protected void registerGoals() {
        registerHostileGoals();
    }
}
