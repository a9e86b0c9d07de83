// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers, not the real class.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

/**
 * Holds only the main buffer source, unlike vanilla's several buffer sources.
 */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource;

    public RenderBuffers(Supplier<RecordedFrame> frame) {
        this.bufferSource = new MultiBufferSource.BufferSource(frame);
    }

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
