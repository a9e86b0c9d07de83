// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape, not the real class.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A union of boxes in block-local coordinates (a full block is 0..1 on every axis). Made by Shapes. */
public abstract class VoxelShape {
    private final List<AABB> boxes;

    protected VoxelShape(List<AABB> boxes) {
        List<AABB> kept = new ArrayList<>();
        for (AABB b : boxes) {
            if (b.f_82291_ > b.f_82288_ && b.f_82292_ > b.f_82289_ && b.f_82293_ > b.f_82290_) kept.add(b);
        }
        this.boxes = Collections.unmodifiableList(kept);
    }

    /** isEmpty: no volume. */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** bounds: the box around every part; throws on an empty shape. */
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape");
        AABB out = boxes.get(0);
        for (AABB b : boxes) out = out.m_82367_(b);
        return out;
    }

    /** Host: the boxes, block-local. */
    public List<AABB> toAabbs() {
        return boxes;
    }

    /**
     * Host: the first hit of the segment from -> to (world coordinates) on this shape placed at pos,
     * or null on a miss. A segment starting inside the shape hits at its start with inside = true.
     */
    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 d = to.m_82546_(from);
        if (d.m_82556_() < 1.0E-14) return null;
        double ox = pos.m_123341_(), oy = pos.m_123342_(), oz = pos.m_123343_();
        double best = Double.MAX_VALUE;
        AABB bestBox = null;
        for (AABB local : boxes) {
            AABB box = local.m_82386_(ox, oy, oz);
            if (box.m_82390_(from) && from.f_82479_ > box.f_82288_ && from.f_82480_ > box.f_82289_ && from.f_82481_ > box.f_82290_) {
                return new BlockHitResult(from, Direction.m_122372_(d.f_82479_, d.f_82480_, d.f_82481_).m_122424_(), pos, true);
            }
            double t = box.enterFraction(from, to);
            if (t >= 0 && t < best) {
                best = t;
                bestBox = box;
            }
        }
        if (bestBox == null) return null;
        Vec3 hit = from.m_165921_(to, best);
        return new BlockHitResult(hit, faceAt(bestBox, hit, d), pos, false);
    }

    /** The face of box the point lies on, preferring the faces the ray enters through. */
    private static Direction faceAt(AABB b, Vec3 p, Vec3 d) {
        Direction face = Direction.UP;
        double bestGap = Double.MAX_VALUE;
        double[] gaps = {
                d.f_82479_ > 0 ? Math.abs(p.f_82479_ - b.f_82288_) : d.f_82479_ < 0 ? Math.abs(p.f_82479_ - b.f_82291_) : Double.MAX_VALUE,
                d.f_82480_ > 0 ? Math.abs(p.f_82480_ - b.f_82289_) : d.f_82480_ < 0 ? Math.abs(p.f_82480_ - b.f_82292_) : Double.MAX_VALUE,
                d.f_82481_ > 0 ? Math.abs(p.f_82481_ - b.f_82290_) : d.f_82481_ < 0 ? Math.abs(p.f_82481_ - b.f_82293_) : Double.MAX_VALUE};
        Direction[] faces = {
                d.f_82479_ > 0 ? Direction.WEST : Direction.EAST,
                d.f_82480_ > 0 ? Direction.DOWN : Direction.UP,
                d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH};
        for (int i = 0; i < 3; i++) {
            if (gaps[i] < bestGap) {
                bestGap = gaps[i];
                face = faces[i];
            }
        }
        return face;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
