// Stand-in for Minecraft's net.minecraft.client.renderer.culling.Frustum, not the real class.
package net.minecraft.client.renderer.culling;

import org.joml.Matrix4f;

/** Holds the matrices only; the stand-in culls nothing. */
public class Frustum {
    private final Matrix4f frustum;
    private final Matrix4f projection;

    public Frustum(Matrix4f frustum, Matrix4f projection) {
        this.frustum = new Matrix4f(frustum);
        this.projection = new Matrix4f(projection);
    }

    public Matrix4f projectionMatrix() {
        return projection;
    }
}
