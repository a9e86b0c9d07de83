// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer, not the real class.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LevelReader;

public class LevelRenderer {
    /**
     * Packed light at pos. The level only gives one light value (the brighter of time-darkened sky light
     * and block light), so it goes into the block part, and into the sky part where the sky is open.
     */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        if (!(level instanceof LevelReader reader)) return LightTexture.FULL_BRIGHT;
        int light = Math.max(0, Math.min(15, reader.m_46803_(pos)));
        int sky = level.m_45527_(pos) ? light : 0;
        return LightTexture.pack(light, sky);
    }
}
