// Stand-in for Minecraft's net.minecraft.world.level.Explosion, not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * One explosion. The radius is the FIRST declared field (the mod reads it reflectively). Blocks within
 * 0.75 x radius of the centre whose explosion resistance is below 2 x radius are destroyed; entities within
 * 2 x radius are hurt (more when closer) and pushed away.
 */
public class Explosion {
    private final float radius;
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final List<BlockPos> toBlow = new ArrayList<>();

    private static SoundEvent explodeSound;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.radius = radius;
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Forge: centre of the explosion. */
    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    /** Host. */
    public float getRadius() {
        return radius;
    }

    /** getToBlow: the blocks this explosion destroys (editable until it is finalized). */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    /** Host name of m_46081_. */
    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    public Level getLevel() {
        return level;
    }

    /** Host: the whole explosion (see class comment); posts ExplosionEvent.Detonate between finding and hitting. */
    public void explode() {
        collectBlocks();
        double reach = radius * 2.0;
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> entities = new ArrayList<>();
        for (Entity e : level.m_6443_(Entity.class, area, e -> e != source)) {
            if (Math.sqrt(e.m_20275_(x, y, z)) <= reach) entities.add(e);
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        hitEntities(entities, reach);
        for (BlockPos p : new ArrayList<>(toBlow)) {
            // Blown blocks become air without drops, unlike Minecraft.
            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }
        if (explodeSound == null) {
            explodeSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.generic.explode"));
        }
        // Pitch is fixed at 1.0; Minecraft randomises it.
        level.m_6263_(null, x, y, z, explodeSound, SoundSource.BLOCKS, 4.0F, 1.0F);
    }

    /**
     * Picks blocks by a sphere and resistance test, where Minecraft casts rays whose random
     * strength each block's resistance wears down.
     */
    private void collectBlocks() {
        double r = radius * 0.75;
        int n = (int) Math.ceil(r);
        BlockPos centre = BlockPos.m_274561_(x, y, z);
        for (int dx = -n; dx <= n; dx++) {
            for (int dy = -n; dy <= n; dy++) {
                for (int dz = -n; dz <= n; dz++) {
                    BlockPos p = centre.m_7918_(dx, dy, dz);
                    double cx = p.m_123341_() + 0.5 - x, cy = p.m_123342_() + 0.5 - y, cz = p.m_123343_() + 0.5 - z;
                    if (cx * cx + cy * cy + cz * cz > r * r) continue;
                    BlockState s = level.m_8055_(p);
                    if (s.m_60795_() || !s.m_60819_().m_76178_()) continue;
                    if (s.m_60734_().properties().getExplosionResistance() >= radius * 2.0F) continue;
                    toBlow.add(p);
                }
            }
        }
    }

    private void hitEntities(List<Entity> entities, double reach) {
        for (Entity e : entities) {
            if (e.isRemoved()) continue;
            double dist = Math.sqrt(e.m_20275_(x, y, z));
            double impact = 1.0 - dist / reach;
            if (impact <= 0) continue;
            // Damage uses distance only; Minecraft also scales impact by how much of the entity
            // the blast sees past blocks.
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            if (e instanceof LivingEntity living) {
                living.hurt(DamageSource.explosion(source, source), damage);
            }
            Vec3 away = new Vec3(e.m_20185_() - x, e.m_20188_() - y, e.m_20189_() - z);
            if (away.m_82556_() > 1.0E-8) {
                // Push ignores blast protection, which Minecraft applies to living entities.
                Vec3 push = away.m_82541_().m_82490_(impact);
                Vec3 v = e.m_20184_();
                e.m_20334_(v.f_82479_ + push.f_82479_, v.f_82480_ + push.f_82480_, v.f_82481_ + push.f_82481_);
            }
        }
    }
}
