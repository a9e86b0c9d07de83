// Stand-in for Minecraft's net.minecraft.world.entity.boss.enderdragon.EnderDragon, not the real class.
package net.minecraft.world.entity.boss.enderdragon;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 200.0);
    }

    /**
     * No goals or phases here; Minecraft's dragon acts through a phase manager.
     */
    @Override
    protected void registerGoals() {
    }
}
