// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.InteractGoal, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** LookAtPlayerGoal that also holds MOVE: the mob stands still while it looks. */
public class InteractGoal extends LookAtPlayerGoal {
    public InteractGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        super(mob, lookAtType, lookDistance);
        m_7021_(EnumSet.of(Flag.LOOK, Flag.MOVE));
    }

    public InteractGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        super(mob, lookAtType, lookDistance, probability);
        m_7021_(EnumSet.of(Flag.LOOK, Flag.MOVE));
    }
}
