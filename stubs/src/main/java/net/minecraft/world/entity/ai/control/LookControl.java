// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl, not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Turns a mob's head toward a point. setLookAt holds for 2 ticks; each tick the head yaw and the pitch move
 * toward the point by at most the given speeds. With nothing to look at the head returns to the body.
 */
public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Vec3 pos) {
        m_24946_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    /** setLookAt with the mob's default speeds. */
    public void m_24946_(double x, double y, double z) {
        m_24950_(x, y, z, mob.getHeadRotSpeed(), mob.getMaxHeadXRot());
    }

    /** setLookAt. */
    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        lookAtCooldown = 2;
    }

    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > 1e-5 || Math.abs(dy) > 1e-5) {
                if (horizontal > 1e-5) {
                    float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                    mob.f_20885_ = rotateTowards(mob.f_20885_, yaw, yMaxRotSpeed);
                }
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
                mob.m_146926_(rotateTowards(mob.m_146909_(), pitch, xMaxRotAngle));
            }
        } else {
            mob.f_20885_ = rotateTowards(mob.f_20885_, mob.f_20883_, 10.0F);
            mob.m_146926_(rotateTowards(mob.m_146909_(), 0.0F, 10.0F));
        }
    }

    /** Moves angle from toward to by at most maxStep degrees, the short way round. */
    public static float rotateTowards(float from, float to, float maxStep) {
        float diff = Mth.m_14177_(to - from);
        return from + Math.max(-maxStep, Math.min(maxStep, diff));
    }
}
