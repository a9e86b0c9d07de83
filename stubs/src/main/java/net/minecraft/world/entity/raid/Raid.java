// Stand-in for Minecraft's net.minecraft.world.entity.raid.Raid, not the real class.
package net.minecraft.world.entity.raid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** A plain raid: a centre and a radius; active until stopped. Started with ServerLevel.startRaid. */
public class Raid {
    private final ServerLevel level;
    private final BlockPos center;
    private final int radius;
    private boolean stopped;

    public Raid(ServerLevel level, BlockPos center, int radius) {
        this.level = level;
        this.center = center.m_7949_();
        this.radius = radius;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    /** Host: pos lies within radius of the centre. */
    public boolean isInArea(BlockPos pos) {
        return center.m_123331_(pos) <= (double) radius * radius;
    }

    public boolean isActive() {
        return !stopped;
    }

    public void stop() {
        stopped = true;
    }
}
