// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.VertexConsumer, not the real class.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Receives vertex elements one call at a time; endVertex finishes the vertex. */
public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer overlayCoords(int u, int v);

    VertexConsumer uv2(int u, int v);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    default VertexConsumer m_86008_(int packedOverlay) {
        return overlayCoords(packedOverlay & 0xFFFF, packedOverlay >>> 16 & 0xFFFF);
    }

    default VertexConsumer m_85969_(int packedLight) {
        return uv2(packedLight & 0xFFFF, packedLight >>> 16 & 0xFFFF);
    }

    /** Transforms the point by the matrix, then passes it to vertex(x, y, z). */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1f));
        return vertex(v.x, v.y, v.z);
    }
}
