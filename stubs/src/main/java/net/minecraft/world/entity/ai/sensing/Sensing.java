// Stand-in for Minecraft's net.minecraft.world.entity.ai.sensing.Sensing, not the real class.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Line-of-sight answers of one mob, asked once per entity per tick (through the mob's m_142582_). */
public class Sensing {
    private final Mob mob;
    private final Map<Integer, Boolean> seen = new HashMap<>();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /** Forgets the answers of the last tick. */
    public void tick() {
        seen.clear();
    }

    /** hasLineOfSight, cached for the tick. */
    public boolean m_148306_(Entity entity) {
        return seen.computeIfAbsent(entity.m_19879_(), id -> mob.m_142582_(entity));
    }
}
