// Stand-in for Minecraft's net.minecraft.world.level.BlockAndTintGetter, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    /** canSeeSky: nothing above pos stops sky light. */
    boolean m_45527_(BlockPos pos);

    /** Host (vanilla getBrightness): raw sky light (15 under open sky, else 0, no time of day) or block light. */
    int getBrightness(LightLayer layer, BlockPos pos);
}
