/*
 * Makes listed hearing mobs react to an explosion. On each detonation it builds a box around the
 * destroyed blocks and widens it by a reach derived from the blast's power. Hostile and special
 * neutral mobs inside then walk to the nearest point of that box and look around there, while
 * passive pathfinding mobs flee and later calm down. All per-mob progress lives in keys of the
 * mob's persistent tag: onExplosion and startInvestigation write them, onLivingTick advances them,
 * and reset removes them when a phase ends or the mob gains a target.
 */
package zyad.logicsense;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "logicsense", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ExplosionHandler {

    /**
     * Speeds the investigation move targets are applied with; special neutral mobs walk to the
     * blast a little faster.
     */
    private static final double INVESTIGATION_MOVE_SPEED_DEFAULT = 1.0;
    private static final double INVESTIGATION_MOVE_SPEED_SPECIAL_NEUTRAL = 1.3;
    /**
     * Written into ls_panicTicks when a flee starts; the flee can end early on finished navigation
     * only once that counter reads below 150 (this value minus 10).
     */
    private static final int EXPLOSION_FLEE_DURATION_TICKS = 160;
    /**
     * Counted down by one per handled tick in the calm branch; starting from 120 the mob stands
     * still for 120 ticks and is reset on the 121st.
     */
    private static final int CALM_DOWN_DURATION_TICKS = 120;
    /**
     * Compared against a squared distance, so arrival means within about 1.73 blocks (the square
     * root of 3) of the target.
     */
    private static final double INVESTIGATION_ARRIVAL_DISTANCE_SQ = 3.0;
    /**
     * Time limit for walking, measured from ExpTime; since progress is checked only every 10
     * ticks, the switch happens at the first check where 160 or more ticks have passed.
     */
    private static final int INVESTIGATION_PHASE1_DURATION_TICKS = 160;
    /**
     * Length of the look-around phase, measured from ExpWait.
     */
    private static final int INVESTIGATION_PHASE2_DURATION_TICKS = 80;

    // Explosion radius, read reflectively from the first float field of Explosion
    private static final Field EXPLOSION_RADIUS_FIELD;
    static {
        // Scans the declared fields for the first float one that getDeclaredFields returns; if
        // none exists or reflection throws, the field stays null and onExplosion falls back to a
        // fixed power.
        Field foundField = null;
        try {
            for (Field f : Explosion.class.getDeclaredFields()) {
                if (f.getType() == float.class) {
                    foundField = f;
                    foundField.setAccessible(true);
                    break; 
                }
            }
        } catch (Exception ignored) {}
        EXPLOSION_RADIUS_FIELD = foundField;
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!AdditionsConfig.ENABLE_EXPLOSION_REACTIONS.get()) {
            return;
        }
        Level level = event.getLevel();
        if (level.f_46443_) return;

        // Fallback power, used when the reflective field is missing or reading it fails.
        float explosionPower = 4.0f;
        if (EXPLOSION_RADIUS_FIELD != null) {
            try { explosionPower = EXPLOSION_RADIUS_FIELD.getFloat(event.getExplosion()); } catch (Exception ignored) {}
        }

        // The product is truncated to whole blocks; for example power 4.0 with a multiplier of 2.5
        // gives a reach of 10.
        int soundReach = (int) (explosionPower * AdditionsConfig.EXPLOSION_SOUND_REACH_MULTIPLIER.get());

        List<BlockPos> affectedBlocks = event.getAffectedBlocks();
        double minX, minY, minZ, maxX, maxY, maxZ;

        // With no destroyed blocks the box shrinks to the single block holding the explosion's
        // position.
        if (affectedBlocks.isEmpty()) {
            BlockPos cp = BlockPos.m_274446_(event.getExplosion().getPosition());
            minX = maxX = cp.m_123341_();
            minY = maxY = cp.m_123342_();
            minZ = maxZ = cp.m_123343_();
        } else {
            // The first block seeds the bounds so the loop only has to widen them.
            BlockPos first = affectedBlocks.get(0);
            minX = maxX = first.m_123341_();
            minY = maxY = first.m_123342_();
            minZ = maxZ = first.m_123343_();
            for (BlockPos p : affectedBlocks) {
                int x = p.m_123341_();
                int y = p.m_123342_();
                int z = p.m_123343_();
                if (x < minX) minX = x;
                if (x > maxX) maxX = x;
                if (y < minY) minY = y;
                if (y > maxY) maxY = y;
                if (z < minZ) minZ = z;
                if (z > maxZ) maxZ = z;
            }
        }

        // Adding 1 to the maxima makes the box cover the whole of the last block; blocks with x
        // from 10 to 12 give a box spanning x 10 to 13.
        AABB damageArea = new AABB(minX, minY, minZ, maxX + 1.0, maxY + 1.0, maxZ + 1.0);
        // The hearing box is the damage box grown by soundReach on every side, so a 10-block reach
        // adds 10 blocks in each direction.
        AABB hearingArea = damageArea.m_82400_(soundReach);
        long currentTime = level.m_46467_();

        List<Mob> listeners = level.m_45976_(Mob.class, hearingArea);
        for (Mob listener : listeners) {
            if (!LogicSenseLib.HEARING_MOBS.contains(EntityType.m_20613_(listener.m_6095_()).toString())) {
                continue;
            }

            // Runs before the touch and smell check, so any earlier explosion reaction is cleared
            // even for mobs that are then skipped.
            reset(listener);
            CompoundTag data = listener.getPersistentData();

            if (data.m_128471_("TouchActive") || data.m_128471_("SmellActive")) {
                continue;
            }

            data.m_128379_("BigEventActive", false);
            // Closest point of the damaged area to the listener
            double targetX = Math.max(damageArea.f_82288_, Math.min(listener.m_20185_(), damageArea.f_82291_));
            double targetY = Math.max(damageArea.f_82289_, Math.min(listener.m_20186_(), damageArea.f_82292_));
            double targetZ = Math.max(damageArea.f_82290_, Math.min(listener.m_20189_(), damageArea.f_82293_));
            Vec3 targetPoint = new Vec3(targetX, targetY, targetZ);

            String id = EntityType.m_20613_(listener.m_6095_()).toString();

            if (LogicSenseLib.HOSTILE_MOBS.contains(id) || LogicSenseLib.SPECIAL_NEUTRAL_MOBS.contains(id)) {
                // The investigation starts only if the state manager accepts the EXPLOSION_RECON
                // transition; otherwise the mob is left as reset made it.
                if (LogicsenseStateManager.tryTransitionTo(listener, LogicsenseStateManager.BehaviorState.EXPLOSION_RECON)) {
                    double speed = LogicSenseLib.SPECIAL_NEUTRAL_MOBS.contains(id) ? INVESTIGATION_MOVE_SPEED_SPECIAL_NEUTRAL : INVESTIGATION_MOVE_SPEED_DEFAULT;
                    startInvestigation(listener, targetPoint, speed, currentTime);
                }
            } 
            else if (LogicSenseLib.PASSIVE_MOBS.contains(id)) {
                // Passive mobs that are not PathfinderMob get no reaction beyond the earlier
                // reset.
                if (listener instanceof PathfinderMob pathMob) {
                    CompoundTag pData = pathMob.getPersistentData();
                    // Flee state is written before any flee position is searched for, so the tick
                    // handler sees a complete record even when the fallback path is taken.
                    pData.m_128405_("ls_panicTicks", EXPLOSION_FLEE_DURATION_TICKS);
                    pData.m_128347_("ls_dangerX", targetPoint.f_82479_);
                    pData.m_128347_("ls_dangerY", targetPoint.f_82480_);
                    pData.m_128347_("ls_dangerZ", targetPoint.f_82481_);
                    pData.m_128359_("ShelterType", "RANDOM");
                    pData.m_128379_("ls_explosionFlee", true);
                    // Dropping ls_explosionCalmTicks keeps the tick handler in the flee branch, since
                    // that branch is chosen by whether this key exists.
                    pData.m_128473_("ShelterSelectionNeeded");
                    pData.m_128473_("ls_explosionCalmTicks");
                    
                    // A position from DefaultRandomPos is tried first with the values 18 and 7;
                    // when that returns null, ModLogicUtils.findWallHidingPos is tried with the
                    // same values.
                    Vec3 fleePos = DefaultRandomPos.m_148407_(pathMob, 18, 7, targetPoint);
                    if (fleePos == null) {
                        fleePos = ModLogicUtils.findWallHidingPos(pathMob, targetPoint, 18, 7);
                    }
                    
                    double fleeSpeed = ModLogicUtils.getFleeSpeed(pathMob);
                    // Older flee goals are removed before a new FleeGoal is added at priority 0,
                    // so only this flee's goal remains from ModLogicUtils.
                    ModLogicUtils.removeFleeGoals(pathMob);
                    
                    if (fleePos != null) {
                        // Shelter coordinates are stored truncated to int, so a flee position of
                        // 12.7 is saved as 12.
                        pData.m_128405_("ShelterPosX", (int) fleePos.f_82479_);
                        pData.m_128405_("ShelterPosY", (int) fleePos.f_82480_);
                        pData.m_128405_("ShelterPosZ", (int) fleePos.f_82481_);
                        pathMob.f_21345_.m_25352_(0, new ModLogicUtils.FleeGoal(pathMob, fleePos, fleeSpeed));
                        pathMob.m_21573_().m_26519_(fleePos.f_82479_, fleePos.f_82480_, fleePos.f_82481_, fleeSpeed);
                    } else {
                        // No flee position found: run straight away from the danger point
                        Vec3 diff = pathMob.m_20182_().m_82546_(targetPoint);
                        // A near-zero offset, for a mob standing on the danger point, is replaced
                        // by one along +X so there is still a direction to run in.
                        if (diff.m_82556_() < 0.0001) diff = new Vec3(1.0, 0.0, 0.0);
                        // The fallback target lies 18 blocks from the mob along that direction,
                        // matching the range used in the random search.
                        Vec3 fallbackPos = pathMob.m_20182_().m_82549_(diff.m_82541_().m_82490_(18.0));
                        pData.m_128405_("ShelterPosX", (int) fallbackPos.f_82479_);
                        pData.m_128405_("ShelterPosY", (int) fallbackPos.f_82480_);
                        pData.m_128405_("ShelterPosZ", (int) fallbackPos.f_82481_);
                        pathMob.f_21345_.m_25352_(0, new ModLogicUtils.FleeGoal(pathMob, fallbackPos, fleeSpeed));
                        pathMob.m_21573_().m_26519_(fallbackPos.f_82479_, fallbackPos.f_82480_, fallbackPos.f_82481_, fleeSpeed);
                    }
                    // The PANIC_FLEE transition is tried after the goal and path are set, and its
                    // result is not checked.
                    LogicsenseStateManager.tryTransitionTo(pathMob, LogicsenseStateManager.BehaviorState.PANIC_FLEE);
                }
            }
        }
    }

    /**
     * Stores the investigation record onLivingTick reads: ExpMode 1 for walking, ExpTime as the
     * start of the walking timer, the target in EX, EY and EZ, and the speed in ESp. It also
     * starts the path right away instead of waiting for the next 10-tick check.
     */
    private static void startInvestigation(Mob mob, Vec3 pos, double speed, long time) {
        CompoundTag data = mob.getPersistentData();
        data.m_128379_("ExpActive", true);
        data.m_128405_("ExpMode", 1);
        data.m_128356_("ExpTime", time);
        data.m_128347_("EX", pos.f_82479_);
        data.m_128347_("EY", pos.f_82480_);
        data.m_128347_("EZ", pos.f_82481_);
        data.m_128347_("ESp", speed);
        mob.m_21573_().m_26519_(pos.f_82479_, pos.f_82480_, pos.f_82481_, speed);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) return;

        CompoundTag data = mob.getPersistentData();
        String activeBehavior = data.m_128461_("ActiveBehavior");

        // An investigation is recognised by the ActiveBehavior key equalling EXPLOSION_RECON, not
        // by ExpActive.
        boolean isExpActive = "EXPLOSION_RECON".equals(activeBehavior);
        boolean isExpFlee = data.m_128471_("ls_explosionFlee");

        if (!isExpActive && !isExpFlee) return;

        if (isExpActive) {
            long now = mob.m_9236_().m_46467_();
            // Investigation steps run only when the game time is a multiple of 10, so every
            // investigating mob advances on the same ticks.
            if (now % 10L == 0L) {
                // Gaining a target ends the investigation at once.
                if (mob.m_5448_() != null) {
                    reset(mob);
                    return;
                }

                int mode = data.m_128451_("ExpMode");
                double tx = data.m_128459_("EX");
                double ty = data.m_128459_("EY");
                double tz = data.m_128459_("EZ");

                // Mode 1: walk to the explosion; mode 2: stand and look around
                if (mode == 1) {
                    // The path is reissued at every check so the mob keeps heading to the target.
                    mob.m_21573_().m_26519_(tx, ty, tz, data.m_128459_("ESp"));
                    // For example, with ExpTime 1000 the check at time 1160 switches to mode 2
                    // even if the mob never arrived.
                    if (mob.m_20275_(tx, ty, tz) < INVESTIGATION_ARRIVAL_DISTANCE_SQ || now - data.m_128454_("ExpTime") >= INVESTIGATION_PHASE1_DURATION_TICKS) {
                        data.m_128405_("ExpMode", 2);
                        data.m_128356_("ExpWait", now);
                        mob.m_21573_().m_26573_();
                    }
                } else if (mode == 2) {
                    long elapsedWait = now - data.m_128454_("ExpWait");
                    if (elapsedWait < INVESTIGATION_PHASE2_DURATION_TICKS) {
                        mob.m_21573_().m_26573_();
                        // ExpWait is set on a multiple of 10, so elapsedWait reads 0, 10, 20
                        // (giving -45 degrees) and 30 (giving +45) in each 40-tick cycle, turning
                        // the gaze from side to side.
                        float targetAngle = (elapsedWait % 40L > 20L) ? 45f : -45f;
                        double rad = Math.toRadians(mob.m_146908_() + targetAngle);
                        // The look point is 5 blocks out along the mob's angle from m_146908_ plus
                        // the offset, at eye level from m_20188_.
                        double lx = mob.m_20185_() - Math.sin(rad) * 5.0;
                        double lz = mob.m_20189_() + Math.cos(rad) * 5.0;
                        mob.m_21563_().m_24950_(lx, mob.m_20188_(), lz, 15.0f, 15.0f);
                    } else {
                        reset(mob);
                    }
                }
            }
        }

        // The flee check runs separately from the investigation, so a mob with both set is handled
        // by both in one tick.
        if (isExpFlee) {
            handleExplosionFleeAndCalmDown(mob, data);
        }
    }

    private static void handleExplosionFleeAndCalmDown(Mob mob, CompoundTag data) {
        // Non-null m_21188_ or m_5448_ ends the whole flee at once through reset.
        if (mob.m_21188_() != null || mob.m_5448_() != null) {
            reset(mob);
            return;
        }
        if (data.m_128441_("ls_explosionCalmTicks")) {
            int calmTicks = data.m_128451_("ls_explosionCalmTicks");
            if (calmTicks > 0) {
                mob.m_21573_().m_26573_();
                // The memory is removed on every calm tick, not only once, so anything that sets
                // it again during the calm phase is undone.
                if (mob.m_6274_().m_21874_(MemoryModuleType.f_26370_)) {
                    mob.m_6274_().m_21936_(MemoryModuleType.f_26370_);
                }
                if (data.m_128441_("ls_dangerX")) {
                    mob.m_21563_().m_24950_(data.m_128459_("ls_dangerX"), data.m_128459_("ls_dangerY"), data.m_128459_("ls_dangerZ"), 30.0f, 30.0f);
                }
                data.m_128405_("ls_explosionCalmTicks", calmTicks - 1);
            } else {
                reset(mob);
            }
            return;
        }

        int panicTicks = data.m_128451_("ls_panicTicks");
        // Finished navigation counts only after ls_panicTicks drops below 150: with nav done, 155
        // keeps fleeing while 149 ends it.
        boolean navFinished = mob.m_21573_().m_26571_() && panicTicks < (EXPLOSION_FLEE_DURATION_TICKS - 10);

        if (panicTicks <= 0 || navFinished) {
            data.m_128405_("ls_panicTicks", 0);
            // Writing the calm counter makes the next tick take the calm branch; ls_explosionFlee
            // stays set so that branch keeps being reached.
            data.m_128405_("ls_explosionCalmTicks", CALM_DOWN_DURATION_TICKS);
            ModLogicUtils.removeFleeGoals(mob);
            mob.m_21573_().m_26573_();
            LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE);
            if (mob.m_6274_().m_21874_(MemoryModuleType.f_26370_)) {
                mob.m_6274_().m_21936_(MemoryModuleType.f_26370_);
            }
            if (data.m_128441_("ls_dangerX")) {
                mob.m_21563_().m_24950_(data.m_128459_("ls_dangerX"), data.m_128459_("ls_dangerY"), data.m_128459_("ls_dangerZ"), 30.0f, 30.0f);
            }
        }
    }

    /**
     * Removes the keys of both reactions, removes the flee goals and stops navigation, after
     * trying to return the mob to IDLE.
     */
    private static void reset(Mob mob) {
        LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE);
        CompoundTag data = mob.getPersistentData();
        data.m_128473_("ExpActive");
        data.m_128473_("ExpMode");
        data.m_128473_("ExpTime");
        data.m_128473_("ExpWait");
        data.m_128473_("EX");
        data.m_128473_("EY");
        data.m_128473_("EZ");
        data.m_128473_("ESp");
        data.m_128473_("ls_explosionFlee");
        data.m_128473_("ls_explosionCalmTicks");
        data.m_128473_("ls_dangerX");
        data.m_128473_("ls_dangerY");
        data.m_128473_("ls_dangerZ");
        data.m_128473_("ShelterType");
        data.m_128473_("ShelterPosX");
        data.m_128473_("ShelterPosY");
        data.m_128473_("ShelterPosZ");
        ModLogicUtils.removeFleeGoals(mob);
        mob.m_21573_().m_26573_();
    }
}
