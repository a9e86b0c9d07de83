// Stand-in for Minecraft's net.minecraft.world.entity.boss.wither.WitherBoss, not the real class.
package net.minecraft.world.entity.boss.wither;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 300.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.6);
        base.put(Attributes.f_22277_, 40.0);
        base.put(Attributes.ARMOR, 4.0);
        base.put(Attributes.FLYING_SPEED, 0.6);
    }

    @Override
    protected void registerGoals() {
        registerHostileGoals();
    }
}
