// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.BufferBuilder, not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RecordedFrame;

/** Collects finished vertices in memory until the owner takes them (on endBatch). */
public class BufferBuilder implements VertexConsumer {
    /**
     * Vertices are kept as records in a list with no begin call or vertex format, unlike the real
     * BufferBuilder, which writes bytes laid out by the format passed to begin.
     */
    private final List<RecordedFrame.Vertex> vertices = new ArrayList<>();
    private float x, y, z, u, v, nx, ny, nz;
    private int red = 255, green = 255, blue = 255, alpha = 255, overlay, light;

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer overlayCoords(int u, int v) {
        this.overlay = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer uv2(int u, int v) {
        this.light = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        this.nx = x;
        this.ny = y;
        this.nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new RecordedFrame.Vertex(x, y, z, red, green, blue, alpha, u, v, overlay, light, nx, ny, nz));
        red = green = blue = alpha = 255;
        u = v = nx = ny = nz = 0f;
        overlay = light = 0;
    }

    /** Host: vertices finished since the last take. */
    public int pendingVertexCount() {
        return vertices.size();
    }

    /** Host: removes and returns the finished vertices. */
    public List<RecordedFrame.Vertex> takeVertices() {
        List<RecordedFrame.Vertex> out = new ArrayList<>(vertices);
        vertices.clear();
        return out;
    }
}
