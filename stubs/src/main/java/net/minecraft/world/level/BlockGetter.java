// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    /** getBlockState. */
    BlockState m_8055_(BlockPos pos);

    /** getFluidState. */
    FluidState m_6425_(BlockPos pos);

    /**
     * clip: walks every block cell the segment from -> to passes, in order, and returns the first hit on
     * the shape the context gives for the cell's block (ctx.m_45694_, so an overriding context takes
     * effect) or on its fluid (per ClipContext.Fluid). A MISS ends at `to`.
     */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        Vec3 d = to.m_82546_(from);
        if (d.m_82556_() < 1.0E-14) {
            return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
        }
        int sx = Double.compare(d.f_82479_, 0), sy = Double.compare(d.f_82480_, 0), sz = Double.compare(d.f_82481_, 0);
        // a start (or end) exactly on a cell face belongs to the cell the ray goes into (comes from)
        int x = Mth.m_14107_(from.f_82479_ + sx * 1.0E-7), y = Mth.m_14107_(from.f_82480_ + sy * 1.0E-7), z = Mth.m_14107_(from.f_82481_ + sz * 1.0E-7);
        int ex = Mth.m_14107_(to.f_82479_ - sx * 1.0E-7), ey = Mth.m_14107_(to.f_82480_ - sy * 1.0E-7), ez = Mth.m_14107_(to.f_82481_ - sz * 1.0E-7);
        // fraction of the segment needed to cross one cell on each axis, and to reach the first boundary
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82479_);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82480_);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82481_);
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? (x + 1 - from.f_82479_) : (from.f_82479_ - x));
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? (y + 1 - from.f_82480_) : (from.f_82480_ - y));
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? (z + 1 - from.f_82481_) : (from.f_82481_ - z));
        int guard = Math.abs(ex - x) + Math.abs(ey - y) + Math.abs(ez - z) + 3;
        BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
        for (int i = 0; i < guard; i++) {
            cell.m_122178_(x, y, z);
            BlockHitResult hit = clipCell(ctx, cell.m_7949_(), from, to);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tmx <= tmy && tmx <= tmz) {
                if (tmx > 1.0) break;
                x += sx;
                tmx += tdx;
            } else if (tmy <= tmz) {
                if (tmy > 1.0) break;
                y += sy;
                tmy += tdy;
            } else {
                if (tmz > 1.0) break;
                z += sz;
                tmz += tdz;
            }
        }
        Direction dir = Direction.m_122372_(d.f_82479_, d.f_82480_, d.f_82481_);
        return BlockHitResult.m_82426_(to, dir, BlockPos.m_274446_(to));
    }

    /** The nearer of the block-shape and fluid-shape hits in one cell, or null. */
    private BlockHitResult clipCell(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockPos fixed = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        BlockState state = m_8055_(fixed);
        VoxelShape blockShape = ctx.m_45694_(state, this, fixed);
        BlockHitResult blockHit = blockShape == null ? null : blockShape.clip(from, to, fixed);
        FluidState fluid = m_6425_(fixed);
        VoxelShape fluidShape = ctx.getFluidShape(fluid, this, fixed);
        BlockHitResult fluidHit = fluidShape.clip(from, to, fixed);
        if (blockHit == null) return fluidHit;
        if (fluidHit == null) return blockHit;
        return from.m_82557_(blockHit.m_82450_()) <= from.m_82557_(fluidHit.m_82450_()) ? blockHit : fluidHit;
    }
}
