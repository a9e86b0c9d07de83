// Stand-in for Minecraft's net.minecraft.world.entity.ai.util.DefaultRandomPos, not the real class.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Random walk targets for mobs. */
public class DefaultRandomPos {
    /**
     * getPosAway: up to 10 tries at a random standable point within horizRange / vertRange of the mob, on the
     * side away from avoid, that the mob's navigation can reach; null when none is found.
     */
    @Nullable
    public static Vec3 m_148407_(PathfinderMob mob, int horizRange, int vertRange, Vec3 avoid) {
        RandomSource random = mob.m_217043_();
        Vec3 away = mob.m_20182_().m_82546_(avoid);
        double baseAngle = away.m_165925_() < 1e-6 ? random.m_188500_() * Math.PI * 2 : Math.atan2(away.f_82481_, away.f_82479_);
        for (int i = 0; i < 10; i++) {
            double angle = baseAngle + (random.m_188500_() - 0.5) * Math.PI;
            double dist = 1 + random.m_188500_() * Math.max(0, horizRange - 1);
            int dy = random.m_188503_(2 * vertRange + 1) - vertRange;
            BlockPos pos = standableNear(mob.m_9236_(), BlockPos.m_274561_(mob.m_20185_() + Math.cos(angle) * dist,
                    mob.m_20186_() + dy, mob.m_20189_() + Math.sin(angle) * dist), vertRange);
            if (pos == null) continue;
            Path path = mob.m_21573_().m_7864_(pos, 0);
            if (path != null && path.m_77403_()) return Vec3.m_82539_(pos);
        }
        return null;
    }

    /** The nearest position in the column (within range up or down) with two free blocks over a solid one. */
    @Nullable
    private static BlockPos standableNear(Level level, BlockPos start, int range) {
        for (int d = 0; d <= range; d++) {
            for (int sign : new int[] {-1, 1}) {
                BlockPos p = start.m_6630_(sign * d);
                if (isFree(level, p) && isFree(level, p.m_7494_()) && !level.m_8055_(p.m_7495_()).m_60812_(level, p.m_7495_()).m_83281_()) return p;
            }
        }
        return null;
    }

    private static boolean isFree(Level level, BlockPos p) {
        return level.m_8055_(p).m_60812_(level, p).m_83281_() && level.m_6425_(p).m_76178_();
    }
}
