// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.PathFinder, not the real class.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Grid A* over the cells a ground mob's feet can stand in. A cell is walkable when its block has no
 * collision (or is a low block like a slab/carpet, which is then the floor), something solid is below
 * (or the cell holds water), and the cells up to the mob's height are free. Moves: the 4 horizontal
 * neighbours, one block up, or falls of up to 3 blocks. Lava and fire are never entered. Closed doors
 * count as free only when the mob can open doors and the door opens by hand (wooden). When the target
 * can't be reached within the node budget or max distance, the path ends at the node closest to the
 * target and canReach() is false.
 */
public class PathFinder {
    private static final int MAX_FALL = 3;
    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private final BlockGetter level;
    private final float mobHeight;
    private final boolean canOpenDoors;

    private PathFinder(BlockGetter level, float mobHeight, boolean canOpenDoors) {
        this.level = level;
        this.mobHeight = mobHeight;
        this.canOpenDoors = canOpenDoors;
    }

    /**
     * Host: a path for a mob to target (moved onto the ground first, as ground navigation does), within
     * maxDistance blocks of the mob and a budget of maxDistance * 16 visited nodes.
     */
    public static Path findPath(Mob mob, BlockPos target, int accuracy, float maxDistance, boolean canOpenDoors) {
        BlockGetter level = mob.m_9236_();
        BlockPos ground = groundTarget(level, target);
        int budget = Math.max(64, (int) (maxDistance * 16));
        return findPath(level, mob.m_20183_(), ground, accuracy, maxDistance, budget, mob.m_20206_(), canOpenDoors);
    }

    /** Host: the general search. Never null. */
    public static Path findPath(BlockGetter level, BlockPos start, BlockPos target, int accuracy, float maxDistance,
                                int maxVisitedNodes, float mobHeight, boolean canOpenDoors) {
        return new PathFinder(level, mobHeight, canOpenDoors).search(start.m_7949_(), target.m_7949_(), accuracy, maxDistance, maxVisitedNodes);
    }

    /** Host: a target in the air drops to the cell above the ground under it; one inside a block rises out of it. */
    public static BlockPos groundTarget(BlockGetter level, BlockPos target) {
        int x = target.m_123341_(), y = target.m_123342_(), z = target.m_123343_();
        if (collision(level, x, y, z).m_83281_()) {
            int floor = y;
            while (floor > y - 64 && collision(level, x, floor - 1, z).m_83281_()
                    && level.m_6425_(new BlockPos(x, floor, z)).m_76178_()) {
                floor--;
            }
            return floor > y - 64 ? new BlockPos(x, floor, z) : target;
        }
        int up = y;
        while (up < y + 64 && !collision(level, x, up, z).m_83281_() && !isLow(level, x, up, z)) {
            up++;
        }
        return new BlockPos(x, up, z);
    }

    private Path search(BlockPos start, BlockPos target, int accuracy, float maxDistance, int maxVisitedNodes) {
        long startKey = key(start.m_123341_(), start.m_123342_(), start.m_123343_());
        Map<Long, Float> g = new HashMap<>();
        Map<Long, Long> cameFrom = new HashMap<>();
        Set<Long> closed = new HashSet<>();
        PriorityQueue<Entry> open = new PriorityQueue<>((a, b) -> Double.compare(a.f, b.f));
        g.put(startKey, 0F);
        open.add(new Entry(h(start.m_123341_(), start.m_123342_(), start.m_123343_(), target), startKey));
        long best = startKey;
        double bestH = h(start.m_123341_(), start.m_123342_(), start.m_123343_(), target);
        int visited = 0;
        while (!open.isEmpty() && visited < maxVisitedNodes) {
            long cur = open.poll().key;
            if (!closed.add(cur)) continue;
            visited++;
            BlockPos cp = BlockPos.m_122022_(cur);
            int x = cp.m_123341_(), y = cp.m_123342_(), z = cp.m_123343_();
            double curH = h(x, y, z, target);
            if (curH < bestH) {
                bestH = curH;
                best = cur;
            }
            if (reaches(x, y, z, target, accuracy)) {
                return new Path(rebuild(cur, cameFrom), target, true);
            }
            for (long[] step : neighbours(x, y, z)) {
                long next = step[0];
                if (closed.contains(next)) continue;
                BlockPos np = BlockPos.m_122022_(next);
                if (dist(np.m_123341_(), np.m_123342_(), np.m_123343_(), start) > maxDistance) continue;
                float cost = g.get(cur) + step[1];
                Float known = g.get(next);
                if (known == null || cost < known) {
                    g.put(next, cost);
                    cameFrom.put(next, cur);
                    open.add(new Entry(cost + h(np.m_123341_(), np.m_123342_(), np.m_123343_(), target), next));
                }
            }
        }
        BlockPos end = BlockPos.m_122022_(best);
        return new Path(rebuild(best, cameFrom), target, reaches(end.m_123341_(), end.m_123342_(), end.m_123343_(), target, accuracy));
    }

    private static boolean reaches(int x, int y, int z, BlockPos target, int accuracy) {
        return Math.abs(x - target.m_123341_()) + Math.abs(y - target.m_123342_()) + Math.abs(z - target.m_123343_()) <= accuracy;
    }

    private static List<Node> rebuild(long end, Map<Long, Long> cameFrom) {
        List<Node> nodes = new ArrayList<>();
        Long cur = end;
        while (cur != null) {
            BlockPos p = BlockPos.m_122022_(cur);
            nodes.add(new Node(p.m_123341_(), p.m_123342_(), p.m_123343_()));
            cur = cameFrom.get(cur);
        }
        Collections.reverse(nodes);
        return nodes;
    }

    /** Each entry: {cell key, cost}. */
    private List<long[]> neighbours(int x, int y, int z) {
        List<long[]> out = new ArrayList<>();
        int bodyCells = (int) Math.ceil(mobHeight);
        for (int[] s : SIDES) {
            int nx = x + s[0], nz = z + s[1];
            if (standable(nx, y, nz)) {
                out.add(new long[]{key(nx, y, nz), 1 + extraCost(nx, y, nz)});
            } else if (standable(nx, y + 1, nz) && (isLow(level, x, y, z) || passable(x, y + bodyCells, z))) {
                out.add(new long[]{key(nx, y + 1, nz), 2 + extraCost(nx, y + 1, nz)});
            } else if (bodyFree(nx, y, nz)) {
                for (int k = 1; k <= MAX_FALL; k++) {
                    if (standable(nx, y - k, nz)) {
                        out.add(new long[]{key(nx, y - k, nz), 1 + k + extraCost(nx, y - k, nz)});
                        break;
                    }
                    if (!passable(nx, y - k, nz)) break;
                }
            }
        }
        return out;
    }

    private long extraCost(int x, int y, int z) {
        BlockState feet = state(x, y, z);
        long extra = 0;
        if (feet.m_60734_() instanceof DoorBlock && !feet.m_61143_(DoorBlock.f_52727_)) extra += 1;
        if (!feet.m_60819_().m_76178_()) extra += 2;
        return extra;
    }

    /** The mob's feet can be in this cell. */
    private boolean standable(int x, int y, int z) {
        BlockState feet = state(x, y, z);
        if (danger(feet)) return false;
        double bottom;
        if (passable(x, y, z)) {
            BlockState below = state(x, y - 1, z);
            if (danger(below)) return false;
            boolean floor = !collision(level, x, y - 1, z).m_83281_() && !(below.m_60734_() instanceof DoorBlock);
            boolean swim = feet.m_60819_().is(Fluids.WATER);
            if (!floor && !swim) return false;
            bottom = 0;
        } else if (isLow(level, x, y, z)) {
            bottom = collision(level, x, y, z).m_83215_().f_82292_;
        } else {
            return false;
        }
        int top = (int) Math.ceil(bottom + mobHeight);
        for (int k = 1; k < top; k++) {
            if (!passable(x, y + k, z)) return false;
        }
        return true;
    }

    /** The mob's body fits in the cell column starting here (nothing to stand on needed). */
    private boolean bodyFree(int x, int y, int z) {
        int top = (int) Math.ceil(mobHeight);
        for (int k = 0; k < top; k++) {
            if (!passable(x, y + k, z)) return false;
        }
        return true;
    }

    /** Nothing to collide with (a closed door only when the mob may open it). */
    private boolean passable(int x, int y, int z) {
        BlockState s = state(x, y, z);
        if (danger(s)) return false;
        if (s.m_60734_() instanceof DoorBlock door) {
            return s.m_61143_(DoorBlock.f_52727_) || (canOpenDoors && door.canOpenByHand());
        }
        return collision(level, x, y, z).m_83281_();
    }

    private static boolean danger(BlockState s) {
        return s.m_60713_(Blocks.f_49991_) || s.m_60713_(Blocks.f_50083_) || s.m_60819_().is(Fluids.LAVA);
    }

    /** A block low enough to stand in (slab, carpet, bed...): non-empty collision at most 0.6 high. */
    private static boolean isLow(BlockGetter level, int x, int y, int z) {
        BlockPos p = new BlockPos(x, y, z);
        BlockState s = level.m_8055_(p);
        if (s.m_60734_() instanceof DoorBlock) return false;
        VoxelShape shape = s.m_60812_(level, p);
        return !shape.m_83281_() && shape.m_83215_().f_82292_ <= 0.6;
    }

    private static VoxelShape collision(BlockGetter level, int x, int y, int z) {
        BlockPos p = new BlockPos(x, y, z);
        return level.m_8055_(p).m_60812_(level, p);
    }

    private BlockState state(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z));
    }

    private record Entry(double f, long key) {
    }

    private static long key(int x, int y, int z) {
        return BlockPos.asLong(x, y, z);
    }

    private static double h(int x, int y, int z, BlockPos t) {
        return dist(x, y, z, t);
    }

    private static double dist(int x, int y, int z, BlockPos t) {
        double dx = x - t.m_123341_(), dy = y - t.m_123342_(), dz = z - t.m_123343_();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
