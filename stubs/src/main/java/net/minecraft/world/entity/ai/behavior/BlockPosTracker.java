// Stand-in for Minecraft's net.minecraft.world.entity.ai.behavior.BlockPosTracker, not the real class.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Tracks the centre of a block. */
public class BlockPosTracker implements PositionTracker {
    private final BlockPos pos;

    public BlockPosTracker(BlockPos pos) {
        this.pos = pos.m_7949_();
    }

    @Override
    public Vec3 currentPosition() {
        return Vec3.m_82512_(pos);
    }

    @Override
    public BlockPos currentBlockPosition() {
        return pos;
    }
}
