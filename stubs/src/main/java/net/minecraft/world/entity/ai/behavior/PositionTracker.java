// Stand-in for Minecraft's net.minecraft.world.entity.ai.behavior.PositionTracker, not the real class.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** A position a brain looks at or walks to. */
public interface PositionTracker {
    Vec3 currentPosition();

    BlockPos currentBlockPosition();
}
