// Stand-in for Minecraft's net.minecraft.world.entity.ai.Brain, not the real class.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.phys.Vec3;

/**
 * Memories of a living entity. Each tick a mob walks to its WALK_TARGET memory (erased on arrival,
 * CANT_REACH_WALK_TARGET_SINCE set when no path reaches it) and looks at its LOOK_TARGET memory.
 */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private WalkTarget followed;

    public boolean m_21874_(MemoryModuleType<?> type) {
        return memories.containsKey(type);
    }

    public void m_21936_(MemoryModuleType<?> type) {
        memories.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    /** setMemory; null erases. */
    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    /** Host-side brain step for mobs (called from Mob's AI step). */
    public void tick(LivingEntity owner) {
        if (!(owner instanceof Mob mob)) return;
        m_21952_(MemoryModuleType.f_26371_).ifPresent(t -> {
            Vec3 p = t.currentPosition();
            mob.m_21563_().m_24946_(p.f_82479_, p.f_82480_, p.f_82481_);
        });
        WalkTarget walk = m_21952_(MemoryModuleType.f_26370_).orElse(null);
        if (walk == null) {
            if (followed != null) mob.m_21573_().m_26573_();
            followed = null;
            return;
        }
        Vec3 p = walk.getTarget().currentPosition();
        if (mob.m_20238_(p) <= (walk.getCloseEnoughDist() + 1) * (walk.getCloseEnoughDist() + 1)) {
            m_21936_(MemoryModuleType.f_26370_);
            mob.m_21573_().m_26573_();
            followed = null;
        } else if (walk != followed || mob.m_21573_().m_26571_()) {
            followed = walk;
            if (mob.m_21573_().m_26519_(p.f_82479_, p.f_82480_, p.f_82481_, walk.getSpeedModifier())) {
                m_21936_(MemoryModuleType.f_26326_);
            } else {
                if (!m_21874_(MemoryModuleType.f_26326_)) setMemory(MemoryModuleType.f_26326_, mob.m_9236_().m_46467_());
                m_21936_(MemoryModuleType.f_26370_);
                followed = null;
            }
        }
    }
}
