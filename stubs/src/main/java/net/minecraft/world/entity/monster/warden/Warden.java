// Stand-in for Minecraft's net.minecraft.world.entity.monster.warden.Warden, not the real class.
package net.minecraft.world.entity.monster.warden;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MAX_HEALTH, 500.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.3);
        base.put(Attributes.f_22281_, 30.0);
        base.put(Attributes.KNOCKBACK_RESISTANCE, 1.0);
        base.put(Attributes.ATTACK_KNOCKBACK, 1.5);
    }

    /**
     * Uses goals, while the real Warden runs on a brain with sniffing and a ranged sonic boom,
     * none of which happens here.
     */
    @Override
    protected void registerGoals() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
        registerHostileGoals();
    }
}
