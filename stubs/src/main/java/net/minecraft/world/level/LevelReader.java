// Stand-in for Minecraft's net.minecraft.world.level.LevelReader, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockAndTintGetter {
    /** getMaxLocalRawBrightness: max(sky light darkened by time of day, block light), 0..15. */
    int m_46803_(BlockPos pos);

    /** hasChunkAt. */
    @Deprecated
    boolean m_46805_(BlockPos pos);

    /** isClientSide. */
    boolean m_5776_();
}
