// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow, not the real class.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow-like projectile. Hitting an entity hurts it (direct entity the arrow, entity the owner) for
 * ceil(speed * baseDamage) and removes the arrow; hitting a block it sticks there (inGround) until that
 * block is gone.
 */
public abstract class AbstractArrow extends Projectile {
    protected boolean inGround;
    @Nullable
    private BlockPos stuckIn;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** Placed at the shooter's eyes (0.1 lower), owned by it. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        setPos(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        setOwner(shooter);
    }

    public boolean isInGround() {
        return inGround;
    }

    protected DamageSource damageSource() {
        return DamageSource.arrow(this, m_19749_());
    }

    @Override
    public void tick() {
        if (inGround) {
            baseTick();
            if (stuckIn != null && m_9236_().m_8055_(stuckIn).m_60812_(m_9236_(), stuckIn).m_83281_()) {
                inGround = false;
                setOnGround(false);
                stuckIn = null;
                m_20334_(0, 0, 0);
            }
            return;
        }
        super.tick();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        int damage = (int) Math.ceil(Math.max(0, Math.sqrt(m_20184_().m_82556_()) * baseDamage));
        boolean hurt = target instanceof LivingEntity living ? living.hurt(damageSource(), damage) : false;
        afterEntityHit(target, hurt);
    }

    /** The arrow is used up by the hit; it bounces back when the target took no damage. */
    protected void afterEntityHit(Entity target, boolean hurt) {
        if (hurt) m_146870_();
        else m_20334_(m_20184_().f_82479_ * -0.1, m_20184_().f_82480_ * -0.1, m_20184_().f_82481_ * -0.1);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        Vec3 v = m_20184_();
        Vec3 back = v.m_82556_() > 1e-8 ? v.m_82541_().m_82490_(0.05) : new Vec3(0, 0, 0);
        setPos(hit.m_82450_().m_82546_(back));
        m_20334_(0, 0, 0);
        inGround = true;
        setOnGround(true);
        stuckIn = hit.m_82425_();
    }
}
