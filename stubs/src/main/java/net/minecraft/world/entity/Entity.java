// Stand-in for Minecraft's net.minecraft.world.entity.Entity, not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Something in a level: position, rotation, velocity, a box from its type's size, flags and persistent data.
 * tick() (called by the host once per game tick) moves it by its velocity with gravity and block collisions.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** tickCount. */
    public int f_19797_;
    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private Pose pose = Pose.STANDING;
    private boolean onGround, horizontalCollision, removed, noGravity, sprinting, invisible, customNameVisible;
    protected float fallDistance;
    private int remainingFireTicks;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    @Nullable
    private Component customName;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
    }

    // ---- identity ----
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource m_217043_() { return random; }
    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }

    /** Forge: data kept with the entity for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * With no custom name, the stub returns a literal of the type id's path, such as "zombie".
     * Vanilla returns the type's translatable description instead.
     */
    public Component getName() {
        if (customName != null) return customName;
        ResourceLocation key = type == null ? null : EntityType.m_20613_(type);
        return Component.m_237113_(key == null ? getClass().getSimpleName() : key.m_135815_());
    }

    public void m_6593_(@Nullable Component name) { customName = name; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    /**
     * In this stub no two entities are ever allied. Vanilla compares their scoreboard teams.
     */
    public boolean m_7307_(Entity other) { return false; }
    public boolean m_5833_() { return false; }

    // ---- position and rotation ----
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** moveTo: position and rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_146922_(yRot);
        m_146926_(xRot);
        setPos(x, y, z);
    }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); }
    public double m_20188_() { return m_20186_() + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    /**
     * The partial tick is ignored here, so the current eye position is returned. Vanilla
     * interpolates from the previous tick's position.
     */
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    /**
     * The stub clamps pitch to [-90, 90] after taking it mod 360. Vanilla's setter stores any
     * finite value as it is.
     */
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F)); }
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yaw) { }
    public void m_5618_(float yaw) { }

    /** getLookAngle: unit vector of the rotation (yaw 0 = +Z). */
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    public Vec3 m_20252_(float partialTick) { return Vec3.m_82498_(m_146909_(), m_146908_()); }

    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- size ----
    public AABB m_20191_() { return bb; }
    public float m_20205_() { return getDimensionWidth(m_20089_()); }
    public float m_20206_() { return getDimensionHeight(m_20089_()); }
    public float m_20192_() { return getDimensionEyeHeight(m_20089_()); }

    /**
     * The pose is ignored, so crouching does not shrink the box here. Vanilla gives players a
     * shorter box when crouching.
     */
    protected float getDimensionWidth(Pose pose) { return type == null ? 0.6F : type.getWidth(); }
    protected float getDimensionHeight(Pose pose) { return type == null ? 1.8F : type.getHeight(); }
    protected float getDimensionEyeHeight(Pose pose) { return type == null ? 1.62F : type.getEyeHeight(); }

    protected AABB makeBoundingBox() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) {
        this.pose = pose;
        bb = makeBoundingBox();
    }
    public boolean m_6047_() { return m_20089_() == Pose.CROUCHING; }

    // ---- motion ----
    public Vec3 m_20184_() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean m_20096_() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    // ---- flags ----
    public boolean m_20142_() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isInvisible() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public boolean m_6060_() { return remainingFireTicks > 0; }
    public boolean isPickable() { return false; }

    public boolean isRemoved() { return removed; }
    public boolean m_6084_() { return !removed; }

    /** discard: removes the entity from its level. */
    public void m_146870_() {
        if (removed) return;
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    // ---- fluids and blocks ----
    public boolean m_20069_() { return touches(s -> level.m_6425_(s.pos).m_205070_(FluidTags.f_13131_)); }
    public boolean m_20077_() { return touches(s -> s.state.m_60713_(Blocks.f_49991_)); }

    public boolean m_204029_(TagKey<Fluid> tag) {
        BlockPos eye = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
        return level != null && level.m_6425_(eye).m_205070_(tag);
    }

    /** isInWall: the eyes are inside a full collision block. */
    public boolean m_5830_() {
        BlockPos eye = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
        return level != null && level.m_8055_(eye).m_60838_(level, eye);
    }

    private record At(BlockPos pos, BlockState state) { }

    private boolean touches(Predicate<At> test) {
        if (level == null) return false;
        AABB b = m_20191_();
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(b.f_82288_, b.f_82289_, b.f_82290_),
                BlockPos.m_274561_(b.f_82291_ - 1e-7, b.f_82292_ - 1e-7, b.f_82293_ - 1e-7))) {
            if (test.test(new At(p.m_7949_(), level.m_8055_(p)))) return true;
        }
        return false;
    }

    // ---- NBT ----
    /** saveWithoutId: writes the entity's flags into tag. */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("Invisible", invisible);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("CustomNameVisible", customNameVisible);
        addAdditionalSaveData(tag);
        return tag;
    }

    /** load: reads what saveWithoutId writes. */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        invisible = tag.m_128471_("Invisible");
        noGravity = tag.m_128471_("NoGravity");
        customNameVisible = tag.m_128471_("CustomNameVisible");
        readAdditionalSaveData(tag);
        bb = makeBoundingBox();
    }

    protected void addAdditionalSaveData(CompoundTag tag) { }
    protected void readAdditionalSaveData(CompoundTag tag) { }

    // ---- tick ----
    /** Host: one game tick. */
    public void tick() {
        baseTick();
        travel();
    }

    /**
     * Only the fire timer is kept. Unlike vanilla, touching lava or fire does no damage here, and
     * portals and air are not handled.
     */
    protected void baseTick() {
        if (m_20077_()) remainingFireTicks = Math.max(remainingFireTicks, 300);
        else if (touches(s -> s.state.m_60713_(Blocks.f_50083_))) remainingFireTicks = Math.max(remainingFireTicks, 160);
        if (m_20069_()) remainingFireTicks = 0;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    /** Applies velocity with collisions, then gravity and drag. */
    protected void travel() {
        move(m_20184_());
        Vec3 v = m_20184_();
        double vy = noGravity ? v.f_82480_ : v.f_82480_ - 0.08;
        // The drag does not depend on the block below. Vanilla uses each block's friction, so ice
        // slides further there.
        double drag = m_20069_() ? 0.8 : onGround ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * drag, vy * 0.98, v.f_82481_ * drag);
    }

    public boolean isHorizontalCollision() { return horizontalCollision; }

    /** Moves by motion, axis by axis (Y, X, Z), stopping at block collision boxes; updates onGround and falls. */
    public void move(Vec3 motion) {
        AABB box = m_20191_();
        List<AABB> blocks = collisionBoxes(box.m_82369_(motion));
        double dy = motion.f_82480_, dx = motion.f_82479_, dz = motion.f_82481_;
        for (AABB b : blocks) dy = clipAxis(1, box, b, dy);
        box = box.m_82386_(0, dy, 0);
        for (AABB b : blocks) dx = clipAxis(0, box, b, dx);
        box = box.m_82386_(dx, 0, 0);
        for (AABB b : blocks) dz = clipAxis(2, box, b, dz);
        horizontalCollision = dx != motion.f_82479_ || dz != motion.f_82481_;
        boolean hitY = dy != motion.f_82480_;
        onGround = hitY && motion.f_82480_ < 0;
        setPos(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        Vec3 v = m_20184_();
        m_20334_(dx != motion.f_82479_ ? 0 : v.f_82479_, hitY ? 0 : v.f_82480_, dz != motion.f_82481_ ? 0 : v.f_82481_);
        if (m_20069_()) fallDistance = 0;
        if (onGround) {
            if (fallDistance > 0) onLanded(fallDistance);
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= (float) dy;
        }
    }

    /** Called on landing after a fall; LivingEntity posts LivingFallEvent and takes fall damage. */
    protected void onLanded(float distance) { }

    /**
     * Only block shapes are collected. Vanilla also collides with the world border and with solid
     * entities such as boats and shulkers.
     */
    protected List<AABB> collisionBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        if (level == null) return out;
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(area.f_82288_, area.f_82289_ - 1, area.f_82290_),
                BlockPos.m_274561_(area.f_82291_, area.f_82292_, area.f_82293_))) {
            VoxelShape shape = level.m_8055_(p).m_60812_(level, p);
            if (shape.m_83281_()) continue;
            for (AABB b : shape.toAabbs()) out.add(b.m_82386_(p.m_123341_(), p.m_123342_(), p.m_123343_()));
        }
        return out;
    }

    private static final double EPS = 1e-7;

    /** Limits movement d along axis (0 x, 1 y, 2 z) of box so it does not enter block box b. */
    private static double clipAxis(int axis, AABB box, AABB b, double d) {
        double[] lo = {box.f_82288_, box.f_82289_, box.f_82290_}, hi = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] blo = {b.f_82288_, b.f_82289_, b.f_82290_}, bhi = {b.f_82291_, b.f_82292_, b.f_82293_};
        for (int i = 0; i < 3; i++) {
            if (i != axis && (hi[i] <= blo[i] + EPS || lo[i] >= bhi[i] - EPS)) return d;
        }
        if (d > 0 && hi[axis] <= blo[axis] + EPS) return Math.min(d, blo[axis] - hi[axis]);
        if (d < 0 && lo[axis] >= bhi[axis] - EPS) return Math.max(d, bhi[axis] - lo[axis]);
        return d;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", " + String.format("%.2f, %.2f, %.2f", m_20185_(), m_20186_(), m_20189_()) + "]";
    }
}
