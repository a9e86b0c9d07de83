/*
 * Two event listeners driven by AdditionsConfig. In the first, an arrow that hits a block whose
 * registry id contains "glass" removes that block. In the second, a player's own melee hit from
 * behind with a sword, axe or trident has its damage multiplied. The backstab test is kept in the
 * static canBackstab so that ClientEvents can reuse it for its crosshair marker. The instance
 * methods only fire once an instance is registered on an event bus.
 */
package zyad.logicsense;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class AdditionsHandler {
    @SubscribeEvent
    public void onArrowHitGlass(ProjectileImpactEvent event) {
        if (!AdditionsConfig.ENABLE_ARROW_BREAK_GLASS.get()) return;
        Projectile projectile = event.getProjectile();
        if (!(projectile instanceof AbstractArrow arrow)) return;

        if (event.getRayTraceResult().m_6662_() != HitResult.Type.BLOCK) return;
        BlockHitResult hit = (BlockHitResult) event.getRayTraceResult();
        BlockPos pos = hit.m_82425_();
        BlockState state = projectile.m_9236_().m_8055_(pos);

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // This is a substring match, so any id containing "glass" qualifies. A block with a null
        // registry key never does.
        boolean isGlass = blockId != null && blockId.m_135815_().contains("glass");

        if (!isGlass) return;
        // Only the server breaks the glass; the client sees the result, or nothing if the break is vetoed.
        if (projectile.m_9236_().m_5776_()) return;

        // The BreakEvent, which other listeners can cancel, is posted only when the arrow's owner
        // is a Player. Arrows with any other owner, or none, break glass unconditionally. A
        // cancelled event leaves both the glass and the arrow in place.
        if (arrow.m_19749_() instanceof Player shooter) {
            BlockEvent.BreakEvent breakEvent = new BlockEvent.BreakEvent(projectile.m_9236_(), pos, state, shooter);
            if (MinecraftForge.EVENT_BUS.post(breakEvent)) return;
        }

        projectile.m_9236_().m_46961_(pos, false);
        if (AdditionsConfig.CONSUME_ARROW_ON_GLASS_BREAK.get()) {
            arrow.m_146870_();
        }
    }

    @SubscribeEvent
    public void onBackstab(LivingHurtEvent event) {
        Entity attacker = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();

        if (!(attacker instanceof Player player)) return;
        // Requiring the direct source to be the same entity as the attacker limits the bonus to
        // hits the player delivers itself.
        if (direct != player) return;

        if (canBackstab(player, event.getEntity())) {
            // Example: a 4.0 hit with the default multiplier of 5.0 becomes 20.0.
            event.setAmount(event.getAmount() * AdditionsConfig.BACKSTAB_DAMAGE_MULTIPLIER.get().floatValue());
        }
    }
    /**
     * Returns false unless the target is a Mob and the main-hand item is a sword, axe or trident.
     * The distance limit applies only when m_7500_ returns false. The victim must also be facing
     * away. No toggle or damage source is checked here, so each caller decides when the rule
     * applies.
     */
    public static boolean canBackstab(Player player, Entity target) {
        if (!(target instanceof Mob victim)) return false;
        Item weapon = player.m_21205_().m_41720_();
        if (!(weapon instanceof SwordItem) && !(weapon instanceof AxeItem) && !(weapon instanceof TridentItem)) return false;
        if (!player.m_7500_()) {
            if (player.m_20280_(victim) > AdditionsConfig.BACKSTAB_MAX_DISTANCE_SQ.get()) return false;
        }
        Vec3 victimLook = victim.m_20252_(1.0F).m_82541_();
        Vec3 toPlayer = player.m_20182_().m_82546_(victim.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        double dot = victimLook.m_82526_(toPlayer);
        // The comparison is strict, so a dot of exactly 0.25 does not count.
        return dot < 0.25; // hard to see attacker
    }
}
