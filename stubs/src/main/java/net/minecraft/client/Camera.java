// Stand-in for Minecraft's net.minecraft.client.Camera, not the real class.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Follows the local player's eye each frame unless the host fixed its position. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private boolean fixed;

    public Vec3 m_90583_() {
        return position;
    }

    /** Host: lets the camera follow the player again. */
    public void release() {
        this.fixed = false;
    }

    void follow(Vec3 eye) {
        if (!fixed) this.position = eye;
    }
}
