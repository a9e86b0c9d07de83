// Stand-in for Minecraft's net.minecraft.world.entity.decoration.ArmorStand, not the real class.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/** An armor stand. A marker stand (NBT "Marker") has no size, can't be hit and never moves. */
public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, level);
        setPos(x, y, z);
    }

    @Override
    protected float getDimensionWidth(Pose pose) {
        return marker ? 0.0F : super.getDimensionWidth(pose);
    }

    @Override
    protected float getDimensionHeight(Pose pose) {
        return marker ? 0.0F : super.getDimensionHeight(pose);
    }

    @Override
    public boolean isPickable() {
        return !marker && super.isPickable();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only Marker is written, with no super call; the real ArmorStand also saves its items,
        // pose and flags such as Small.
        tag.m_128379_("Marker", marker);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        marker = tag.m_128471_("Marker");
    }

    @Override
    protected void travel() {
        if (!marker && !isNoGravity()) super.travel();
    }
}
