// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource, not the real class.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One buffer per render type; endBatch moves a type's vertices into the current RecordedFrame as quads. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        private final Supplier<RecordedFrame> frame;

        public BufferSource(Supplier<RecordedFrame> frame) {
            this.frame = frame;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }

        public void m_109912_(RenderType type) {
            BufferBuilder buffer = buffers.get(type);
            if (buffer == null || buffer.pendingVertexCount() == 0) return;
            List<RecordedFrame.Vertex> vertices = buffer.takeVertices();
            frame.get().addVertices(type, vertices);
        }

        /** Host: flushes every type (vanilla's endBatch()). */
        public void endBatch() {
            for (RenderType type : List.copyOf(buffers.keySet())) m_109912_(type);
        }

        /** Host: vertices queued for a type and not yet flushed. */
        public int pendingVertexCount(RenderType type) {
            BufferBuilder buffer = buffers.get(type);
            return buffer == null ? 0 : buffer.pendingVertexCount();
        }
    }
}
