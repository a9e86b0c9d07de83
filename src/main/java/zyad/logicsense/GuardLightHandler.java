/*
 * Gives eligible torch-guard mobs a moving light by placing a level-14 light block at each guard's
 * currentHeadPos and remembering one position per UUID in LIGHT_POSITIONS. onMobTick places, moves
 * or removes that block based on rain, water and the LogicSenseLib torch checks. Join, death and
 * leave events drop a guard's tracked light and queue a PendingCleanup, which onServerTick drains
 * at tick end to clear leftover light blocks near that spot. Level save and unload remove tracked
 * blocks at loaded positions and drop their entries.
 */
package zyad.logicsense;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "logicsense")
public class GuardLightHandler {
    private static final int TORCH_LIGHT_LEVEL = 14;
    /**
     * An entry's presence is what marks a guard's torch as on; its value is where the light block
     * was last placed.
     */
    private static final Map<UUID, BlockPos> LIGHT_POSITIONS = new ConcurrentHashMap<>();
    
    /**
     * Cleanups are queued and run at server tick end rather than inside the entity event that
     * found them.
     */
    private record PendingCleanup(Level level, BlockPos pos) {}
    private static final ConcurrentLinkedQueue<PendingCleanup> PENDING_CLEANUPS = new ConcurrentLinkedQueue<>();

    @SubscribeEvent
    public static void onGuardJoinWorld(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (event.getEntity() instanceof Mob mob && LogicSenseLib.isEligibleTorchGuard(mob)) {
            // A guard joining with a stale entry under its UUID has that entry and block cleared
            // before it lights again.
            clearMobLight(mob);
            PENDING_CLEANUPS.add(new PendingCleanup(mob.m_9236_(), mob.m_20183_()));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        PendingCleanup task;
        // Polling until empty runs every cleanup queued so far in one tick end.
        while ((task = PENDING_CLEANUPS.poll()) != null) {
            cleanupOrphanLightsAround(task.level(), task.pos());
        }
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        if (!AdditionsConfig.ENABLE_TORCH_GUARD.get()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!LogicSenseLib.isEligibleTorchGuard(mob)) return;

        Level level = mob.m_9236_();
        if (level.m_5776_()) return;

        BlockPos currentHeadPos = mob.m_20183_().m_7494_(); 

        // Nothing happens for a guard whose currentHeadPos fails m_46805_.
        if (!level.m_46805_(currentHeadPos)) return;

        UUID uuid = mob.m_20148_();
        BlockPos lastLightPos = LIGHT_POSITIONS.get(uuid);
        boolean isTorchOn = (lastLightPos != null);

        // Stray light block above a guard that has no tracked light
        if (!isTorchOn && level.m_8055_(currentHeadPos).m_60713_(Blocks.f_152480_)) {
            removeLightBlock(level, currentHeadPos);
        }

        // Rain or water in the upper half turns the light off and skips the on and off checks for
        // this tick.
        if (LogicSenseLib.isRainingOnMob(mob) || isUpperHalfInWater(mob)) {
            if (isTorchOn) {
                clearMobLight(mob);
            }
            return;
        }

        if (!isTorchOn) {
            // Turning on is checked only when f_19797_ is a multiple of 10, and staying on only
            // when it is a multiple of 40, which spaces out the LogicSenseLib checks.
            if (mob.f_19797_ % 10 == 0 && LogicSenseLib.shouldTurnOnTorch(mob)) {
                setLight(level, currentHeadPos, uuid);
            }
        } else {
            if (mob.f_19797_ % 40 == 0) {
                if (!LogicSenseLib.shouldStayOnTorch(mob)) {
                    clearMobLight(mob);
                    return;
                }
            }

            // Move the light along with the guard
            if (!currentHeadPos.equals(lastLightPos)) {
                // If the new spot is not free, setLight adds nothing and the map keeps the old
                // position, whose block is already removed, so the move is retried on the next
                // tick.
                removeLightBlock(level, lastLightPos);
                setLight(level, currentHeadPos, uuid);
            }
        }
    }

    /**
     * Tests only the upper half of the bounding box; a box from y 64 to 66 splits at 65, and every
     * block position between the two corners of that half is checked for the fluid tag.
     */
    private static boolean isUpperHalfInWater(Mob mob) {
        AABB aabb = mob.m_20191_();
        double midY = aabb.f_82289_ + (aabb.f_82292_ - aabb.f_82289_) * 0.5;
        AABB upperHalf = new AABB(aabb.f_82288_, midY, aabb.f_82290_, aabb.f_82291_, aabb.f_82292_, aabb.f_82293_);
        
        BlockPos min = BlockPos.m_274561_(upperHalf.f_82288_, upperHalf.f_82289_, upperHalf.f_82290_);
        BlockPos max = BlockPos.m_274561_(upperHalf.f_82291_, upperHalf.f_82292_, upperHalf.f_82293_);

        Level level = mob.m_9236_();
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (level.m_46805_(pos) && level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes only where the current state passes m_60795_ or already is the light block, so other
     * blocks are never replaced; the map entry is set only after a write.
     */
    private static void setLight(Level level, BlockPos pos, UUID uuid) {
        if (!level.m_46805_(pos)) return;
        BlockState currentState = level.m_8055_(pos);
        if (currentState.m_60795_() || currentState.m_60713_(Blocks.f_152480_)) {
            level.m_7731_(pos, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, TORCH_LIGHT_LEVEL), 2);
            LIGHT_POSITIONS.put(uuid, pos);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof Level level)) return;
        if (level.m_5776_()) return;

        // Queued cleanups for the unloading level are dropped rather than run.
        PENDING_CLEANUPS.removeIf(task -> task.level() == level);

        // The map stores no level, so entries are matched by position alone: any entry whose
        // position is loaded here loses its block and its entry, while the rest stay.
        LIGHT_POSITIONS.entrySet().removeIf(entry -> {
            BlockPos pos = entry.getValue();
            if (level.m_46805_(pos)) {
                removeLightBlock(level, pos);
                return true;
            }
            return false;
        });
    }

    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        if (!(event.getLevel() instanceof Level level)) return;
        if (level.m_5776_()) return;

        // Blocks are removed and their map entries dropped, so each guard lights up again on its
        // next check.
        LIGHT_POSITIONS.forEach((uuid, pos) -> {
            // ConcurrentHashMap allows removing entries while forEach is iterating, so this does
            // not throw.
            if (level.m_46805_(pos)) {
                removeLightBlock(level, pos);
                LIGHT_POSITIONS.remove(uuid);
            }
        });
    }

    @SubscribeEvent
    public static void onMobDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Mob mob) {
            if (!mob.m_9236_().m_5776_() && LogicSenseLib.isEligibleTorchGuard(mob)) {
                clearMobLight(mob);
                PENDING_CLEANUPS.add(new PendingCleanup(mob.m_9236_(), mob.m_20183_()));
            }
        }
    }

    @SubscribeEvent
    public static void onMobLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof Mob mob) {
            // Eligibility is checked against the event's level, while the cleanup is queued with
            // the mob's own level and position.
            if (!event.getLevel().m_5776_() && LogicSenseLib.isEligibleTorchGuard(mob)) {
                clearMobLight(mob);
                PENDING_CLEANUPS.add(new PendingCleanup(mob.m_9236_(), mob.m_20183_()));
            }
        }
    }

    private static void clearMobLight(Mob mob) {
        UUID uuid = mob.m_20148_();
        // The entry is removed first whether or not the block can be reached, so the guard counts
        // as unlit from then on.
        BlockPos lastLightPos = LIGHT_POSITIONS.remove(uuid);
        if (lastLightPos != null && mob.m_9236_().m_46805_(lastLightPos)) {
            removeLightBlock(mob.m_9236_(), lastLightPos);
        }
    }

    private static void removeLightBlock(Level level, BlockPos pos) {
        // Only a light block is turned to air, so a different block now occupying the spot is left
        // alone.
        if (pos != null && level.m_46805_(pos) && level.m_8055_(pos).m_60713_(Blocks.f_152480_)) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
        }
    }

    private static void cleanupOrphanLightsAround(Level level, BlockPos pos) {
        if (pos == null || !level.m_46805_(pos)) return;
        // Seven positions are checked: pos, the results of m_7494_ and m_6630_(2), and the four
        // neighbours from m_122012_, m_122019_, m_122029_ and m_122024_. Each one that is loaded
        // and holds the light block is set to air.
        BlockPos[] positionsToCheck = new BlockPos[] {
            pos, pos.m_7494_(), pos.m_6630_(2), pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_()
        };
        for (BlockPos checkPos : positionsToCheck) {
            if (level.m_46805_(checkPos)) {
                if (level.m_8055_(checkPos).m_60713_(Blocks.f_152480_)) {
                    level.m_7731_(checkPos, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
    }
}
