// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrownTrident, not the real class.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/** A thrown trident (minecraft:trident): 8 damage on an entity, after which it drops back instead of vanishing. */
public class ThrownTrident extends AbstractArrow {
    /**
     * Deals a fixed 8 damage per hit, ignoring enchantments, and has no loyalty return or
     * channeling, unlike Minecraft's trident.
     */
    private ItemStack tridentItem = ItemStack.f_41583_;
    private boolean dealtDamage;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    public ThrownTrident(Level level, LivingEntity shooter, ItemStack stack) {
        super(EntityType.TRIDENT, shooter, level);
        this.tridentItem = stack;
    }

    @Override
    protected DamageSource damageSource() {
        return DamageSource.trident(this, m_19749_());
    }

    @Override
    protected boolean canHitEntity(Entity e) {
        return !dealtDamage && super.canHitEntity(e);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        if (target instanceof LivingEntity living) living.hurt(damageSource(), 8.0F);
        dealtDamage = true;
        m_20334_(m_20184_().f_82479_ * -0.01, m_20184_().f_82480_ * -0.1, m_20184_().f_82481_ * -0.01);
    }
}
