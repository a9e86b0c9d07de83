// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrowableItemProjectile, not the real class.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A thrown item (snowball, egg, ...). */
public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    /**
     * Only passes construction on; Minecraft's class also stores the thrown item.
     */
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }
}
