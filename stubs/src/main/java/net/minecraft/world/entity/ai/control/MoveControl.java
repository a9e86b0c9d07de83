// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl, not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Walks a mob toward a wanted position: each tick a horizontal step of speed * MOVEMENT_SPEED, facing the way it
 * goes, jumping when blocked or when the point is a block higher. Speed 0 holds still. A mob still running toward
 * the point when it reaches it slides past by a quarter of the speed it carried, and steps back the next tick.
 */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    private boolean hasWanted, moved, overshot;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition. */
    public void m_6849_(double x, double y, double z, double speed) {
        if (x != wantedX || y != wantedY || z != wantedZ) overshot = false;
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    public boolean hasWanted() {
        return hasWanted;
    }

    public double getSpeedModifier() {
        return speedModifier;
    }

    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void tick() {
        Vec3 v = mob.m_20184_();
        if (!hasWanted) {
            // The step that reached the point leaves no drift behind.
            if (moved) mob.m_20334_(0, v.f_82480_, 0);
            moved = false;
            return;
        }
        double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = speedModifier * mob.m_21133_(Attributes.MOVEMENT_SPEED);
        if (speedModifier <= 0 || dist < 1e-3) {
            hasWanted = overshot = false;
            mob.m_21564_(0);
            mob.m_20334_(0, v.f_82480_, 0);
            return;
        }
        // The speed left from the last tick's step (after drag) toward the point.
        double carried = (v.f_82479_ * dx + v.f_82481_ * dz) / dist;
        boolean back = overshot;
        overshot = false;
        if (step >= dist) {
            step = dist;
            if (!back && carried > 0 && carried / 4 >= 1e-3) {
                step += carried / 4;
                overshot = true;
            }
        }
        // Stepping back after sliding past does not turn the mob around.
        if (!back) mob.m_146922_(LookControl.rotateTowards(mob.m_146908_(), (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0), 90.0F));
        mob.m_21564_((float) speedModifier);
        double vy = v.f_82480_;
        if (mob.m_20096_() && (mob.isHorizontalCollision() || (wantedY - mob.m_20186_() > 0.5 && dist < 1.5))) vy = 0.42;
        mob.m_20334_(dx / dist * step, vy, dz / dist * step);
        moved = true;
        if (step >= dist && !overshot) hasWanted = false;
    }
}
