// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.LookAtPlayerGoal, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Now and then (probability per tick, 0.02 by default) the mob picks its target or the nearest entity of a class
 * within lookDistance and looks at it for 40 to 79 ticks.
 */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    /** lookAt: the chosen entity, nullable. */
    @Nullable
    protected Entity f_25513_;
    protected final float lookDistance;
    protected final float probability;
    protected final Class<? extends LivingEntity> lookAtType;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= probability) return false;
        // This stub keeps the mob's own target as the thing to look at, while Minecraft replaces
        // that choice with the result of the nearest-entity search that follows.
        if (mob.m_5448_() != null) {
            f_25513_ = mob.m_5448_();
        } else {
            f_25513_ = null;
            double best = Double.MAX_VALUE;
            for (LivingEntity e : mob.m_9236_().m_6443_(lookAtType, mob.m_20191_().m_82377_(lookDistance, 3.0, lookDistance),
                    e -> e != mob && e.m_6084_() && !e.m_5833_())) {
                double d = mob.m_20280_(e);
                if (d <= lookDistance * lookDistance && d < best) {
                    best = d;
                    f_25513_ = e;
                }
            }
        }
        return f_25513_ != null;
    }

    @Override
    public boolean m_8045_() {
        return f_25513_ != null && f_25513_.m_6084_() && mob.m_20280_(f_25513_) <= lookDistance * lookDistance && lookTime > 0;
    }

    @Override
    public void m_8056_() {
        lookTime = 40 + mob.m_217043_().m_188503_(40);
    }

    @Override
    public void m_8041_() {
        f_25513_ = null;
    }

    @Override
    public void m_8037_() {
        if (f_25513_ != null && f_25513_.m_6084_()) {
            mob.m_21563_().m_24946_(f_25513_.m_20185_(), f_25513_.m_20188_(), f_25513_.m_20189_());
            lookTime--;
        }
    }
}
