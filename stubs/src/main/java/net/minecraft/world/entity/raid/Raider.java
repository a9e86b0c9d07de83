// Stand-in for Minecraft's net.minecraft.world.entity.raid.Raider, not the real class.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.level.Level;

public abstract class Raider extends PatrollingMonster {
    private Raid raid;

    protected Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    /** hasActiveRaid: belongs to a raid that has not stopped. */
    public boolean m_37886_() {
        return raid != null && raid.isActive();
    }
}
