// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Snowball, not the real class.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** A thrown snowball (minecraft:snowball): gone on whatever it hits. */
public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity shooter) {
        super(EntityType.SNOWBALL, shooter, level);
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        m_146870_();
    }
}
