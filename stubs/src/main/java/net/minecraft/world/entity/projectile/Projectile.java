// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile, not the real class.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * A thrown or shot entity with an owner. Each tick it flies along its velocity (drag, then gravity), clipping
 * blocks and entities on the way; a hit posts ProjectileImpactEvent (cancelled: it flies on) and then onHit.
 */
public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: the shooter, nullable. */
    @Nullable
    public Entity m_19749_() {
        return cachedOwner;
    }

    /** Host: launches along direction at speed (blocks per tick) and turns to face it. */
    public void shoot(Vec3 direction, float speed) {
        Vec3 v = direction.m_82541_().m_82490_(speed);
        setDeltaMovement(v);
        m_146922_((float) Math.toDegrees(Math.atan2(-v.f_82479_, v.f_82481_)));
        m_146926_((float) -Math.toDegrees(Math.atan2(v.f_82480_, Math.sqrt(v.m_165925_()))));
    }

    protected float getGravity() {
        return 0.05F;
    }

    /** Whether the projectile may hit this entity (its owner only once it has flown a few ticks). */
    protected boolean canHitEntity(Entity e) {
        return e != this && e.isPickable() && !e.m_5833_() && (e != cachedOwner || f_19797_ > 5);
    }

    @Override
    public void tick() {
        baseTick();
        flyStep();
    }

    /** One step of flight: find the first hit between here and here + velocity, report it, move. */
    protected void flyStep() {
        Vec3 from = m_20182_();
        Vec3 v = m_20184_();
        Vec3 to = from.m_82549_(v);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entityHit = findHitEntity(from, to);
        if (entityHit != null) hit = entityHit;
        if (hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            if (isRemoved()) return;
            onHit(hit);
            if (isRemoved() || hit.m_6662_() == HitResult.Type.BLOCK && stoppedByBlock()) return;
            v = m_20184_();
        }
        setPos(from.m_82549_(v));
        double drag = m_20069_() ? 0.6 : 0.99;
        m_20334_(v.f_82479_ * drag, v.f_82480_ * drag - (isNoGravity() ? 0 : getGravity()), v.f_82481_ * drag);
    }

    /** Whether the last block hit stopped the projectile where it was. */
    protected boolean stoppedByBlock() {
        return true;
    }

    @Nullable
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        AABB area = m_20191_().m_82369_(to.m_82546_(from)).m_82400_(1.0);
        Entity best = null;
        Vec3 bestAt = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : m_9236_().m_6443_(Entity.class, area, this::canHitEntity)) {
            var at = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (at.isPresent() && from.m_82557_(at.get()) < bestDist) {
                bestDist = from.m_82557_(at.get());
                best = e;
                bestAt = at.get();
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult e) onHitEntity(e);
        else if (hit instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult hit) { }

    protected void onHitBlock(BlockHitResult hit) {
        m_146870_();
    }
}
