// Stand-in for Minecraft's net.minecraft.world.level.LevelWriter, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    /** setBlock: flags 2 = notify clients, 3 = also neighbours. False when nothing changed. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** destroyBlock: replace with air (or the block's fluid). False if already air. */
    boolean m_46961_(BlockPos pos, boolean dropItems);

    /** addFreshEntity. */
    boolean m_7967_(Entity entity);
}
