/*
 * Runs a server-side smell behaviour for each tick of a mob whose type is in the smelling list:
 * every 20 ticks it scans nearby living targets that are below a health fraction, hostile to it
 * and reachable, and starts a "big event" for the first that passes. The event is stored in the
 * mob's persistent data and runs in two stages: the mob walks toward the target while locking its
 * head on it (MOVING), then stops and sweeps its gaze left and right (LOOKING). Combat, arrival
 * timeouts or the end of the sweep call finishBigEvent, which returns the mob to IDLE through
 * LogicsenseStateManager.
 */
package zyad.logicsense;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "logicsense", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SmellingHandler {
    /**
     * Values stored under "SmallEventStage"; a missing key reads as 0, so a fresh mob is in
     * STAGE_NONE.
     */
    private static final int STAGE_NONE = 0;
    private static final int STAGE_MOVING = 1;
    private static final int STAGE_LOOKING = 2;

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!SmellingConfig.ENABLE_SMELLING_SYSTEM.get()) return;

        LivingEntity entity = event.getEntity();
        // Only Mob instances have navigation, look control and targets, so other living entities
        // are skipped along with the client side.
        if (entity.m_9236_().f_46443_ || !(entity instanceof Mob mob)) return;

        CompoundTag data = entity.getPersistentData();
        long currentTime = entity.m_9236_().m_46467_();
        // isActive and stage are read once here, so later calls in this tick that change the
        // stored stage do not update them.
        boolean isActive = "SMELLING".equals(data.m_128461_("ActiveBehavior"));
        int stage = data.m_128451_("SmallEventStage");

        // 1. COMBAT PRIORITY: Stop all logic if actively fighting
        if (isActive && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            // A live target while smelling ends the event at once so the smell logic never
            // competes with combat.
            finishBigEvent(mob, data, currentTime);
            return;
        }

        // 2. ACTIVE BEHAVIOR INTERRUPTION (Checked first to skip detection logic)
        if (isActive && stage == STAGE_MOVING) {
            handleMovingLogic(mob, data, currentTime);
            return; // Must return here to prevent detection from re-running
        } else if (isActive && stage == STAGE_LOOKING) {
            // No return here, so after a look step the detection code below still runs in the same
            // tick, and may start a new event if the looking stage ended on this tick.
            handleLookingLogic(mob, data, currentTime);
        }

        // 3. DETECTION LOGIC
        if (mob.m_5448_() != null && !isActive) return;

        // Smeller flag cache
        if (!data.m_128441_("IsSmeller")) {
            // The type id is checked against SMELLING_MOBS once and cached as "IsSmeller", so list
            // changes do not affect mobs already tagged.
            String smellerID = EntityType.m_20613_(mob.m_6095_()).toString();
            data.m_128379_("IsSmeller", LogicSenseLib.SMELLING_MOBS.contains(smellerID));
        }

        if (!data.m_128471_("IsSmeller")) return;

        // Scan for threats only every 20 ticks
        if ((mob.f_19797_ + Math.abs(mob.m_19879_())) % 20 != 0) return;

        double currentRange = SmellingConfig.SMELL_RANGE.get();

        // Every living entity within SMELL_RANGE of the mob's box, excluding itself and dead ones,
        // is a candidate.
        List<LivingEntity> targets = entity.m_9236_().m_6443_(LivingEntity.class,
                entity.m_20191_().m_82400_(currentRange),
                e -> e != entity && e.m_6084_());

        for (LivingEntity target : targets) {
            // Creative and spectator players are never smelled.
            if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;

            float hp = target.m_21223_();
            float maxHp = target.m_21233_();
            double threshold = SmellingConfig.SMELL_HEALTH_THRESHOLD.get();

            // Only wounded enemies qualify: with maxHp 20 and threshold 0.5, a target at 10 passes
            // and one at 10.5 is skipped.
            if (hp <= 0 || hp > maxHp * threshold || !isEnemy(mob, target)) continue;

            // Standard filters
            if (SmellingConfig.ENABLE_WATER_BLOCKING.get() && target.m_20069_()) continue;
            // Rain shortens the range rather than blocking it; distances are compared squared, so
            // a rain range of 8 allows up to 64.
            if (SmellingConfig.ENABLE_RAIN_EFFECT.get() && isExposedToRain(target)) {
                double rainRange = SmellingConfig.SMELL_RANGE_RAIN.get();
                if (entity.m_20280_(target) > rainRange * rainRange) continue;
            }

            // LoS/Pathfinding check
            boolean hasAirPath = hasDirectAirLine(mob, target.m_146892_());
            // A clear sight line is tried first because it is cheaper than pathfinding, which only
            // runs when the line is blocked.
            boolean canReachTarget = hasAirPath || canPathToTarget(mob, target.m_20183_());

            if (canReachTarget) {
                if (mob.m_5448_() == null) {
                    // The event starts only if the state manager allows the switch to SMELLING;
                    // the loop stops at the first started event, so list order decides which
                    // target wins.
                    if (LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.SMELLING)) {
                        startBigEvent(mob, data, target, currentTime);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A target counts as in rain only when both level checks on its block position hold.
     */
    private static boolean isExposedToRain(LivingEntity entity) {
        BlockPos pos = entity.m_20183_();
        return entity.m_9236_().m_46758_(pos) && entity.m_9236_().m_45527_(pos);
    }

    /**
     * Casts from the mob's eyes to the target's eyes against block colliders, ignoring fluids; a
     * MISS means no block lies between them.
     */
    private static boolean hasDirectAirLine(Mob mob, Vec3 targetEye) {
        return mob.m_9236_().m_45547_(new ClipContext(mob.m_146892_(), targetEye,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Unloaded positions return false before a path is built; the path must also report that it
     * reaches the target, not just that it exists.
     */
    private static boolean canPathToTarget(Mob mob, BlockPos targetPos) {
        if (!mob.m_9236_().m_46805_(targetPos)) return false;
        Path path = mob.m_21573_().m_7864_(targetPos, 0);
        return path != null && path.m_77403_();
    }

    /**
     * The target's id and position are saved so later ticks can find it again or fall back to the
     * last known spot if it is gone.
     */
    private static void startBigEvent(Mob mob, CompoundTag data, LivingEntity target, long currentTime) {
        data.m_128379_("BigEventActive", true);
        data.m_128405_("SmallEventStage", STAGE_MOVING);
        data.m_128356_("BigEventStartTime", currentTime);
        data.m_128405_("SmellTargetId", target.m_19879_());
        data.m_128347_("SmellTargetX", target.m_20185_());
        data.m_128347_("SmellTargetY", target.m_20186_());
        data.m_128347_("SmellTargetZ", target.m_20189_());
        // Save Eye Y specifically for accurate head movement
        data.m_128347_("SmellTargetEyeY", target.m_20188_());

        double speed = SmellingConfig.SMELL_MOVEMENT_SPEED.get();
        mob.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed);
    }

    /**
     * The 100-tick limit counts from BigEventStartTime, which the position refreshes do not reset.
     */
    private static void handleMovingLogic(Mob mob, CompoundTag data, long currentTime) {
        long startTime = data.m_128454_("BigEventStartTime");
        int targetId = data.m_128451_("SmellTargetId");
        Entity targetEnt = mob.m_9236_().m_6815_(targetId);

        // Continuous Path Update: Re-sync navigation every 0.5s
        if (targetEnt instanceof LivingEntity target && target.m_6084_() && mob.f_19797_ % 10 == 0) {
            data.m_128347_("SmellTargetX", target.m_20185_());
            data.m_128347_("SmellTargetY", target.m_20186_());
            data.m_128347_("SmellTargetZ", target.m_20189_());
            data.m_128347_("SmellTargetEyeY", target.m_20188_());
            mob.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SmellingConfig.SMELL_MOVEMENT_SPEED.get());
        }

        double tx = data.m_128459_("SmellTargetX");
        double ty = data.m_128459_("SmellTargetY");
        double tz = data.m_128459_("SmellTargetZ");

        // HEAD LOCK: Look toward the stored target position at the target's eye height
        mob.m_21563_().m_24946_(tx, data.m_128459_("SmellTargetEyeY"), tz);

        // Arrival is either navigation finishing or coming within 1 block (squared distance below
        // 1.0); either switches to LOOKING with a fresh timer.
        if (mob.m_21573_().m_26571_() || mob.m_20275_(tx, ty, tz) < 1.0D) {
            mob.m_21573_().m_26573_();
            data.m_128405_("SmallEventStage", STAGE_LOOKING);
            data.m_128405_("LookTimer", 0);
        } else if (currentTime - startTime > 100L) {
            finishBigEvent(mob, data, currentTime);
        }
    }

    /**
     * The sweep lasts 80 ticks, counted in "LookTimer", and holds the mob still on each of them.
     */
    private static void handleLookingLogic(Mob mob, CompoundTag data, long currentTime) {
        int lookTimer = data.m_128451_("LookTimer");

        if (lookTimer < 80) {
            mob.m_21573_().m_26573_();

            // Sweeping logic
            float targetAngle = (lookTimer % 40 > 20) ? 35.0F : -35.0F;
            double rad = Math.toRadians(mob.m_146908_() + targetAngle);
            // The look point lies 4 blocks from the mob at its yaw plus the sweep angle, just
            // above its feet.
            double lx = mob.m_20185_() - Math.sin(rad) * 4.0;
            double lz = mob.m_20189_() + Math.cos(rad) * 4.0;

            mob.m_21563_().m_24950_(lx, mob.m_20186_() + 0.2D, lz, 15.0F, 15.0F);

            data.m_128405_("LookTimer", lookTimer + 1);
        } else {
            finishBigEvent(mob, data, currentTime);
        }
    }

    /**
     * Clears the stage and records the end time; this runs on combat, timeout and sweep end alike.
     */
    private static void finishBigEvent(Mob mob, CompoundTag data, long currentTime) {
        LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE);
        data.m_128379_("BigEventActive", false);
        data.m_128405_("SmallEventStage", STAGE_NONE);
        data.m_128356_("LastBigEventEndTime", currentTime);
        mob.m_21573_().m_26573_();
    }

    /**
     * The first gate requires the mob to be able to attack the target and not be allied to it;
     * then the checks below return true on the first match, in order.
     */
    private static boolean isEnemy(Mob smeller, LivingEntity target) {
        if (!smeller.m_6779_(target) || smeller.m_7307_(target)) return false;

        // 1. Revenge target
        if (target.equals(smeller.m_21188_())) return true;

        // 2. Brain memory target
        if (smeller.m_6274_().m_21874_(MemoryModuleType.f_26372_)) {
            LivingEntity brainTarget = smeller.m_6274_().m_21952_(MemoryModuleType.f_26372_).orElse(null);
            if (target.equals(brainTarget)) return true;
        }

        // 3. Neutral Mob Memory (Zombified Piglins, etc.)
        if (smeller instanceof NeutralMob nm && nm.m_21674_(target)) return true;

        // 4. Hostility vs Neutral/Ally filters
        if (smeller instanceof Enemy) {
            if (target instanceof Player || target instanceof AbstractVillager || target instanceof IronGolem) return true;
        }

        if (smeller instanceof IronGolem) {
            // Creepers are left out of an iron golem's enemies.
            if (target instanceof Enemy && !(target instanceof Creeper)) return true;
        }

        if (smeller instanceof Wolf) {
            if (target instanceof AbstractSkeleton) return true;
        }

        if (smeller instanceof Fox) {
            if (target instanceof Chicken || target instanceof Rabbit) return true;
        }

        return false;
    }
}
