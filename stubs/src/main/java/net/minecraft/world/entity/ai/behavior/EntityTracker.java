// Stand-in for Minecraft's net.minecraft.world.entity.ai.behavior.EntityTracker, not the real class.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Tracks an entity's feet (or eyes). */
public class EntityTracker implements PositionTracker {
    private final Entity entity;
    private final boolean trackEyeHeight;

    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
        this.trackEyeHeight = trackEyeHeight;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public Vec3 currentPosition() {
        return trackEyeHeight ? entity.m_146892_() : entity.m_20182_();
    }

    @Override
    public BlockPos currentBlockPosition() {
        return entity.m_20183_();
    }
}
