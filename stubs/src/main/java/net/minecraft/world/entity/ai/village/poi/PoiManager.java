// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiManager, not the real class.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Points of interest are read from the level's blocks when asked (e.g. every bed head is a minecraft:home).
 * Claims are kept here: a claimed POI is occupied.
 */
public class PoiManager {
    private final Level level;
    private final Map<BlockPos, Integer> claims = new HashMap<>();

    public PoiManager(Level level) {
        this.level = level;
    }

    /** findClosest: the nearest POI within radius (distance) of center whose type and position pass the filters. */
    public Optional<BlockPos> m_27186_(Predicate<Holder<PoiType>> typeFilter, Predicate<BlockPos> posFilter, BlockPos center,
                                       int radius, Occupancy occupancy) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        double r2 = (double) radius * radius;
        for (BlockPos p : level.findBlocks(s -> typeOf(s) != null)) {
            double d = center.m_123331_(p);
            if (d > r2 || d >= bestDist) continue;
            Holder<PoiType> type = typeOf(level.m_8055_(p));
            if (!typeFilter.test(type)) continue;
            if (!occupancy.test(claims.getOrDefault(p, 0), type.m_203334_().maxTickets())) continue;
            if (!posFilter.test(p)) continue;
            best = p;
            bestDist = d;
        }
        return Optional.ofNullable(best);
    }

    /** Host: the POI type of a block state, null if none. */
    public static Holder<PoiType> typeOf(BlockState state) {
        for (Holder<PoiType> h : PoiTypes.all()) {
            if (h.m_203334_().is(state)) return h;
        }
        return null;
    }

    /** Host: a mob claims the POI at pos. */
    public void take(BlockPos pos) {
        claims.merge(pos.m_7949_(), 1, Integer::sum);
    }

    /** Host: a claim on pos ends. */
    public void release(BlockPos pos) {
        claims.computeIfPresent(pos.m_7949_(), (k, v) -> v > 1 ? v - 1 : null);
    }

    public enum Occupancy {
        HAS_SPACE,
        IS_OCCUPIED,
        ANY;

        boolean test(int claimed, int maxTickets) {
            switch (this) {
                case HAS_SPACE: return claimed < maxTickets;
                case IS_OCCUPIED: return claimed > 0;
                default: return true;
            }
        }
    }
}
