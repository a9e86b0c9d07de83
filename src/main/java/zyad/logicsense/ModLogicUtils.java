/*
 * Helpers that let mobs react to danger: they sort mobs into protectors, guards and villager-side
 * mobs, play a rate-limited alert sound, test field of view, and run a flee-and-shelter routine.
 * selectAndSetFleeTarget picks a shelter (home, bed, golem or guard) for a non-guard villager, or
 * else a random point away from the danger. It writes that choice into the mob's persistent data
 * tag and adds a FleeGoal at priority 0. Each FleeGoal tick opens doors ahead and closes doors
 * already passed, keeping its door record in ls_door* keys. processShelterTick checks for arrival,
 * and at a HOUSE shelter it clears the shelter keys and sets ls_isHiding, which stops the goal.
 * All shared state lives in that tag, so the keys written here must match the keys read elsewhere.
 */
package zyad.logicsense;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Has only static members and keeps no fields of its own; per-mob state sits in each entity's
 * persistent data.
 */
public class ModLogicUtils {

    /**
     * A null entity gives false. Every iron golem passes. Any other entity passes only if its
     * type's registry key splits into guardvillagers and guard, the same test isGuard makes, so
     * every guard is a protector but no golem is a guard.
     */
    public static boolean isProtector(LivingEntity entity) {
        if (entity == null) return false;
        if (entity instanceof IronGolem) return true;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return key != null && key.m_135827_().equals("guardvillagers") && key.m_135815_().equals("guard");
    }

    /**
     * Compares the two parts of the entity type's registry key with guardvillagers and guard,
     * matching the id guardvillagers:guard that playAlertSound also compares against. A type with
     * no key gives false.
     */
    public static boolean isGuard(LivingEntity entity) {
        if (entity == null) return false;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return key != null && key.m_135827_().equals("guardvillagers") && key.m_135815_().equals("guard");
    }

    /**
     * Keywords are matched as substrings, so a path such as pillager_captain matches through
     * captain.
     */
    private static final Set<String> PILLAGE_KEYWORDS = Set.of("legioner", "skirmisher", "bastioneer", "heavy", "archer", "guard", "captain", "cavalry");

    /**
     * Returns true as soon as any keyword occurs anywhere in the path, so the order in which the
     * set is walked does not change the result. A null path or an empty path gives false.
     */
    public static boolean hasPillageMobKeywords(String entityPath) {
        if (entityPath == null) return false;
        for (String keyword : PILLAGE_KEYWORDS) {
            if (entityPath.contains(keyword)) return true;
        }
        return false;
    }

    /**
     * Passing mob.m_5448_() here gives the same result as passing null to the overload below,
     * which falls back to that same value.
     */
    public static void playAlertSound(Mob mob, boolean includeBroadPillageCheck) {
        playAlertSound(mob, mob.m_5448_(), includeBroadPillageCheck);
    }

    public static void playAlertSound(Mob mob, @Nullable LivingEntity target, boolean includeBroadPillageCheck) {
        LivingEntity actualTarget = target != null ? target : mob.m_5448_();
        // When the option is on, a null target counts as a non-player, so no sound plays.
        if (VisionConfig.ALERT_SOUND_ONLY_FOR_PLAYER.get() && !(actualTarget instanceof Player)) return;
        
        // Cooldown of 40 level-time units per mob: with a stored time of 1000, a call at 1030
        // returns early (30 < 40), while a call at 1040 goes on and stores 1040. The stamp is
        // written before any sound is chosen, so a mob that matches no branch below still starts a
        // new cooldown.
        long currentTime = mob.m_9236_().m_46467_();
        long lastAlert = mob.getPersistentData().m_128454_("LastLogicSenseAlertTime");
        if (currentTime - lastAlert < 40L) return;
        mob.getPersistentData().m_128356_("LastLogicSenseAlertTime", currentTime);

        SoundEvent sound = null;
        ResourceLocation registryName = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // When the type has no registry key, every id comparison below fails but the instanceof
        // tests still work.
        String regId = registryName != null ? registryName.toString() : "";
        float customPitch = 1.0f;
        
        // Branches are tried in order and the first match wins. Vindicator is tested before the
        // last branch, which accepts any AbstractIllager, so that vindicators and the heavy
        // pillage-mod types get the deeper 0.75 base pitch.
        if (regId.equals("guardvillagers:guard") || isGuard(mob)) {
            sound = SoundEvents.f_12508_;
            // Guard pitch starts at 1.3, and 0.15 scales a per-call value from the mob's
            // m_217043_() source, so repeated alerts vary in pitch.
            customPitch = 1.3f + mob.m_217043_().m_188501_() * 0.15f;
        } else if (mob instanceof Evoker) {
            sound = SoundEvents.f_11861_;
            customPitch = 1.3f;
        } else if (mob instanceof Illusioner) {
            sound = SoundEvents.f_12048_;
            customPitch = 1.3f;
        } else if (mob instanceof Witch) {
            sound = SoundEvents.f_12548_;
            customPitch = 1.3f;
        } else if (mob instanceof Vindicator || regId.equals("minecraft:vindicator") || regId.equals("it_takes_a_pillage:legioner") || regId.equals("it_takes_a_pillage:heavy") || regId.equals("it_takes_a_pillage:bastioneer")) {
            sound = SoundEvents.f_12307_;
            customPitch = 0.75f + mob.m_217043_().m_188501_() * 0.1f;
        } else if (mob instanceof Pillager || regId.equals("it_takes_a_pillage:archer") || regId.equals("it_takes_a_pillage:skirmisher") || regId.equals("it_takes_a_pillage:pillager_captain") || mob instanceof AbstractIllager || BrainHandler.isIllagerFaction(mob)) {
            sound = SoundEvents.f_12307_;
            customPitch = 1.3f + mob.m_217043_().m_188501_() * 0.2f;
        }

        // A mob that matched no branch plays nothing. Otherwise the sound plays at the mob's
        // position in the HOSTILE category at volume 4.0, with no player excluded.
        if (sound != null) mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), sound, SoundSource.HOSTILE, 4.0f, customPitch);
    }

    /**
     * Computes the angle between the observer's look vector and the direction from
     * observer.m_146892_() to the target, then compares it with half the cone width. With
     * fovDegrees 90, a target 40 degrees off gives 40 <= 45 and passes, while 50 degrees fails.
     * The dot product is clamped to [-1, 1] because rounding can push it just past 1, and acos
     * would then return NaN, which fails every comparison.
     */
    public static boolean isWithinFOV(Mob observer, Vec3 targetPos, double fovDegrees) {
        Vec3 lookVec = Vec3.m_82498_(observer.m_146909_(), observer.m_6080_()).m_82541_();
        Vec3 dirToTarget = targetPos.m_82546_(observer.m_146892_()).m_82541_();
        double dot = Math.max(-1.0, Math.min(1.0, lookVec.m_82526_(dirToTarget)));
        double angle = Math.toDegrees(Math.acos(dot));
        return angle <= (fovDegrees / 2.0);
    }

    /**
     * Immutable result of findNearestShelter. distSqr is a squared distance, used only to compare
     * candidates. HOUSE candidates carry a null entity; golem and guard candidates both use type
     * GOLEM and keep the entity.
     */
    public static class ShelterCandidate {
        public enum Type { HOUSE, GOLEM }
        public final Type type;
        public final BlockPos pos;
        public final double distSqr;
        @Nullable public final LivingEntity entity;

        public ShelterCandidate(Type type, BlockPos pos, double distSqr, @Nullable LivingEntity entity) {
            this.type = type;
            this.pos = pos;
            this.distSqr = distSqr;
            this.entity = entity;
        }
    }

    /**
     * A position for which level.m_46805_ is false is treated as dangerous at once. Otherwise the
     * test searches a box reaching 12 blocks out from the block in every direction. The threat
     * filter excludes the mob itself and ZombifiedPiglin, which is a Zombie subclass and would
     * otherwise match. It includes zombies, illagers, ravagers, vexes, zoglins, illager-faction
     * mobs, and whatever mob.m_21188_() returns. Only candidates for which e.m_6084_() holds are
     * counted.
     */
    public static boolean isDangerNearbyForShelter(Mob mob, BlockPos pos, BiPredicate<Mob, LivingEntity> isEnemy, BiPredicate<Mob, LivingEntity> fears) {
        if (!mob.m_9236_().m_46805_(pos)) return true;
        AABB area = new AABB(pos).m_82400_(12.0);
        List<LivingEntity> nearbyThreats = mob.m_9236_().m_6443_(LivingEntity.class, area, e ->
            e != mob &&
            e.m_6084_() &&
            !(e instanceof ZombifiedPiglin) &&
            (
                e instanceof Zombie ||
                e instanceof AbstractIllager ||
                e instanceof Ravager ||
                e instanceof Vex ||
                e instanceof Zoglin ||
                BrainHandler.isIllagerFaction(e) ||
                e == mob.m_21188_()
            )
        );
        
        return !nearbyThreats.isEmpty();
    }

    public static boolean isVillagerFactionMob(Mob mob) {
        return mob instanceof Villager && !isGuard(mob);
    }

    /**
     * Returns null when neither source gives a position.
     */
    @Nullable
    public static Vec3 findSafeHousePos(Villager villager) {
        if (villager.m_6274_().m_21874_(MemoryModuleType.f_26359_)) {
            GlobalPos homePos = villager.m_6274_().m_21952_(MemoryModuleType.f_26359_).get();
            // Resource keys are compared by identity, so a home stored in another dimension is
            // skipped and the bed search below runs instead.
            if (homePos.m_122640_() == villager.m_9236_().m_46472_()) {
                return Vec3.m_82539_(homePos.m_122646_());
            }
        }
        
        // The bed search needs a ServerLevel for its POI manager, so on any other level only the
        // stored home can give a result.
        if (villager.m_9236_() instanceof ServerLevel sLevel) {
            BlockPos mobPos = villager.m_20183_();
            // The configured range is rounded to whole blocks, so 15.6 becomes 16. Only positions
            // for which m_46805_ holds are accepted, and beds count whatever their occupancy.
            int bedRange = (int) Math.round(HearingConfig.SHELTER_BED_SEARCH_RANGE.get());
            Optional<BlockPos> bedPoi = sLevel.m_8904_().m_27186_(holder -> holder.m_203565_(PoiTypes.f_218060_), p -> sLevel.m_46805_(p), mobPos, bedRange, PoiManager.Occupancy.ANY);
            if (bedPoi.isPresent()) {
                return Vec3.m_82539_(bedPoi.get());
            }
        }

        return null;
    }

    @Nullable
    public static ShelterCandidate findNearestShelter(Mob mob, BiPredicate<Mob, LivingEntity> isEnemy, BiPredicate<Mob, LivingEntity> fears) {
        Level level = mob.m_9236_();
        Vec3 mobPos = mob.m_20182_();
        ShelterCandidate best = null;

        long gameTime = level.m_46467_();

        // Only non-guard villagers look for a house; any other mob can get only a golem or a
        // guard.
        if (mob instanceof Villager villager && !isGuard(villager)) {
            Vec3 homePos = findSafeHousePos(villager);
            if (homePos != null) {
                BlockPos homeBlock = BlockPos.m_274446_(homePos);
                // The ignore key is built from the packed block position, so each distinct home
                // has its own timer.
                String key = "IgnoredHouse_" + homeBlock.m_123344_();
                long ignoredUntil = mob.getPersistentData().m_128454_(key);
                if (gameTime >= ignoredUntil) {
                    if (isDangerNearbyForShelter(mob, homeBlock, isEnemy, fears)) {
                        // For example, danger found at time 1000 with a configured duration of 200
                        // stores 1200, and this home is skipped until the time reaches 1200.
                        mob.getPersistentData().m_128356_(key, gameTime + HearingConfig.SHELTER_HOUSE_IGNORE_DURATION.get());
                    } else {
                        // House distance is measured to the block's centre, while golems and
                        // guards are measured to their entity position.
                        double dist = mobPos.m_82557_(Vec3.m_82512_(homeBlock));
                        best = new ShelterCandidate(ShelterCandidate.Type.HOUSE, homeBlock, dist, null);
                    }
                }
            }
        }

        double golemRange = HearingConfig.SHELTER_GOLEM_SEARCH_RANGE.get();
        // The search box is the mob's bounding box grown by the configured range, and the guard
        // pass below uses the same range.
        List<IronGolem> golems = level.m_45976_(IronGolem.class, mob.m_20191_().m_82400_(golemRange));
        for (IronGolem golem : golems) {
            if (golem.m_6084_()) {
                // Golems and guards share the IgnoredGuard_ prefix keyed by entity id. Danger at
                // id 57 at time 1000 stores 1160 under IgnoredGuard_57, so that entity is skipped
                // until time 1160.
                String key = "IgnoredGuard_" + golem.m_19879_();
                long ignoredUntil = mob.getPersistentData().m_128454_(key);
                if (gameTime < ignoredUntil) continue;

                if (isDangerNearbyForShelter(mob, golem.m_20183_(), isEnemy, fears)) {
                    mob.getPersistentData().m_128356_(key, gameTime + 160);
                } else {
                    double dist = mobPos.m_82557_(golem.m_20182_());
                    if (best == null || dist < best.distSqr) {
                        best = new ShelterCandidate(ShelterCandidate.Type.GOLEM, golem.m_20183_(), dist, golem);
                    }
                }
            }
        }
        // Guards are found among all mobs by the registry test. They are recorded as type GOLEM,
        // so callers handle them the same way as golems.
        List<Mob> guards = level.m_6443_(Mob.class, mob.m_20191_().m_82400_(golemRange), e -> isGuard(e));
        for (Mob guard : guards) {
            if (guard.m_6084_()) {
                String key = "IgnoredGuard_" + guard.m_19879_();
                long ignoredUntil = mob.getPersistentData().m_128454_(key);
                if (gameTime < ignoredUntil) continue;

                if (isDangerNearbyForShelter(mob, guard.m_20183_(), isEnemy, fears)) {
                    mob.getPersistentData().m_128356_(key, gameTime + 160);
                } else {
                    double dist = mobPos.m_82557_(guard.m_20182_());
                    if (best == null || dist < best.distSqr) {
                        best = new ShelterCandidate(ShelterCandidate.Type.GOLEM, guard.m_20183_(), dist, guard);
                    }
                }
            }
        }

        return best;
    }

    /**
     * The value is passed as the speed modifier for navigation. Non-guard animals get 1.85;
     * villagers and every other mob get 0.75.
     */
    public static double getFleeSpeed(Mob mob) {
        if (mob instanceof Villager) return 0.75;
        if (mob instanceof Animal && !isGuard(mob)) return 1.85;
        return 0.75;
    }

    /**
     * Walks the mob toward a fixed shelter or flee point. The target can be replaced only when
     * ShelterType is RANDOM. Claiming MOVE and LOOK keeps other goals that need those flags from
     * running at the same time.
     */
    public static class FleeGoal extends Goal {
        private final Mob mob;
        private Vec3 target;
        private final double speed;
        public FleeGoal(Mob mob, Vec3 target, double speed) {
            this.mob = mob;
            this.target = target;
            this.speed = speed;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * Needs ls_panicTicks above zero, a non-empty ShelterType, ls_isHiding not set, and a
         * target. Clearing the shelter keys or setting ls_isHiding therefore ends the goal.
         */
        @Override
        public boolean m_8036_() {
            CompoundTag data = mob.getPersistentData();
            return data.m_128451_("ls_panicTicks") > 0 && !data.m_128461_("ShelterType").isEmpty() && !data.m_128471_("ls_isHiding") && target != null;
        }

        /**
         * Same test without the null check on target, which only the constructor or a non-null
         * replacement can set.
         */
        @Override
        public boolean m_8045_() {
            CompoundTag data = mob.getPersistentData();
            return data.m_128451_("ls_panicTicks") > 0 && !data.m_128461_("ShelterType").isEmpty() && !data.m_128471_("ls_isHiding");
        }

        /**
         * On ground navigation it calls m_26477_(true), then erases the villager memories f_26370_
         * and f_26371_ before the first move order is given.
         */
        @Override
        public void m_8056_() {
            if (mob.m_21573_() instanceof GroundPathNavigation nav) nav.m_26477_(true);
            if (mob instanceof Villager villager) {
                villager.m_6274_().m_21936_(MemoryModuleType.f_26370_);
                villager.m_6274_().m_21936_(MemoryModuleType.f_26371_);
            }
            if (target != null) mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
        }
        @Override
        public void m_8041_() { mob.m_21573_().m_26573_(); }

        /**
         * Runs every tick the goal is active. Memories f_26370_ and f_26377_ are erased on each
         * call so they stay empty while fleeing.
         */
        @Override
        public void m_8037_() {
            CompoundTag data = mob.getPersistentData();
            if (mob instanceof Villager villager) {
                villager.m_6274_().m_21936_(MemoryModuleType.f_26370_);
                villager.m_6274_().m_21936_(MemoryModuleType.f_26377_);
            }

            // Within 2 blocks (squared distance <= 4) of a RANDOM target, a new point is drawn 18
            // blocks out and 7 up or down, away from the stored danger position, or away from the
            // mob's own position if no danger was stored. When no point is found the old target
            // stays.
            if (target != null && mob.m_20238_(target) <= 4.0) {
                if ("RANDOM".equals(data.m_128461_("ShelterType")) && mob instanceof PathfinderMob pm) {
                    Vec3 danger = data.m_128441_("ls_dangerX") ? new Vec3(data.m_128459_("ls_dangerX"), data.m_128459_("ls_dangerY"), data.m_128459_("ls_dangerZ")) : mob.m_20182_();
                    Vec3 nextFlee = DefaultRandomPos.m_148407_(pm, 18, 7, danger);
                    if (nextFlee != null) {
                        target = nextFlee;
                        mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
                    }
                }
            } else if (mob.m_21573_().m_26571_() && target != null) {
                mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
            }
            // Opening runs before closing, so a door opened on this tick is already recorded when
            // the close check runs.
            handleDoorsDuringFlee(mob);
            checkAndClosePassedDoors(mob);
        }
    }

    /**
     * Does nothing when level.m_5776_() is true. At most one door is opened per call. The first
     * closed wooden door found, either at a path node or in the block above it, is opened and
     * recorded in the ls_door* keys with ls_doorReached false. Recording a new door overwrites the
     * coordinates of any earlier one.
     */
    public static void handleDoorsDuringFlee(Mob mob) {
        Level level = mob.m_9236_();
        if (level.m_5776_()) return;
        BlockPos targetDoorPos = null;
        BlockState targetState = null;
        DoorBlock targetDoor = null;

        Path path = mob.m_21573_().m_26570_();
        if (path != null && !path.m_77392_()) {
            int nextIndex = path.m_77399_();
            // Looks at no more than the next two path nodes. With the next index at 3 and a path
            // length of 4, only node 3 is checked.
            int maxIndex = Math.min(path.m_77398_(), nextIndex + 2);
            for (int i = nextIndex; i < maxIndex; i++) {
                BlockPos nodePos = path.m_77375_(i).m_77288_();
                for (BlockPos p : new BlockPos[]{ nodePos, nodePos.m_7494_() }) {
                    if (level.m_46805_(p)) {
                        BlockState state = level.m_8055_(p);
                        if (state.m_204336_(BlockTags.f_13095_) && state.m_60734_() instanceof DoorBlock door && !state.m_61143_(DoorBlock.f_52727_)) {
                            targetDoorPos = p; targetState = state; targetDoor = door;
                            break;
                        }
                    }
                }
                if (targetDoorPos != null) break;
            }
        }

        if (targetDoorPos == null) {
            // Uses the horizontal velocity direction when m_165925_() exceeds 0.0025 (0.05
            // squared). Otherwise it falls back to a direction built from mob.m_146908_(), so a
            // standing mob still probes the blocks in front of it.
            Vec3 forward = mob.m_20184_().m_165925_() > 0.0025 
                ? new Vec3(mob.m_20184_().f_82479_, 0, mob.m_20184_().f_82481_).m_82541_()
                : Vec3.m_82498_(0, mob.m_146908_()).m_82541_();
            // Probes points 1.0 and 1.5 blocks ahead, each at foot level and one block up.
            for (double dist = 1.0; dist <= 1.5; dist += 0.5) {
                Vec3 ahead = mob.m_20182_().m_82549_(forward.m_82490_(dist));
                BlockPos aheadPos = BlockPos.m_274446_(ahead);
                for (BlockPos p : new BlockPos[]{ aheadPos, aheadPos.m_7494_() }) {
                    if (level.m_46805_(p)) {
                        BlockState state = level.m_8055_(p);
                        if (state.m_204336_(BlockTags.f_13095_) && state.m_60734_() instanceof DoorBlock door && !state.m_61143_(DoorBlock.f_52727_)) {
                            targetDoorPos = p; targetState = state; targetDoor = door;
                            break;
                        }
                    }
                }
                if (targetDoorPos != null) break;
            }
        }

        if (targetDoorPos != null && targetDoor != null && targetState != null) {
            targetDoor.m_153165_(null, level, targetState, targetDoorPos, true);
            CompoundTag data = mob.getPersistentData();
            data.m_128405_("ls_doorX", targetDoorPos.m_123341_());
            data.m_128405_("ls_doorY", targetDoorPos.m_123342_());
            data.m_128405_("ls_doorZ", targetDoorPos.m_123343_());
            data.m_128379_("ls_hasDoorToClose", true);
            data.m_128379_("ls_doorReached", false);
        }
    }

    /**
     * The box reaches 2 blocks out from the door block, and the loop then keeps only allies whose
     * squared distance to the door centre is at most 4. An ally 1.8 blocks away (3.24) counts, one
     * 2.2 blocks away (4.84) does not. Villagers and any mob with ls_panicTicks above zero count
     * as allies.
     */
    public static boolean areOtherMobsNearDoor(Level level, BlockPos doorPos, Mob currentMob) {
        Vec3 center = Vec3.m_82512_(doorPos);
        AABB area = new AABB(doorPos).m_82400_(2.0);
        List<Mob> allies = level.m_6443_(Mob.class, area, other -> other != currentMob && other.m_6084_() && (
            other instanceof Villager || other.getPersistentData().m_128451_("ls_panicTicks") > 0
        ));
        for (Mob ally : allies) {
            if (ally.m_20238_(center) <= 4.0) return true;
        }
        return false;
    }

    /**
     * Works through distance zones around the recorded door. If the door is unloaded, the record
     * is kept for a later call. If the block is no longer a DoorBlock or is already shut, the
     * record is dropped.
     */
    public static void checkAndClosePassedDoors(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128471_("ls_hasDoorToClose")) return;
        Level level = mob.m_9236_();
        if (level.m_5776_()) return;

        BlockPos doorPos = new BlockPos(data.m_128451_("ls_doorX"), data.m_128451_("ls_doorY"), data.m_128451_("ls_doorZ"));
        if (!level.m_46805_(doorPos)) return;

        BlockState state = level.m_8055_(doorPos);
        if (!(state.m_60734_() instanceof DoorBlock door) || !state.m_61143_(DoorBlock.f_52727_)) {
            data.m_128473_("ls_hasDoorToClose"); data.m_128473_("ls_doorX"); data.m_128473_("ls_doorY"); data.m_128473_("ls_doorZ"); data.m_128473_("ls_doorReached");
            return;
        }

        double distSqr = mob.m_20238_(Vec3.m_82512_(doorPos));
        // Inside 1.5 blocks the mob may still be in the doorway, so nothing happens yet, but the
        // door counts as reached: only a reached door is closed behind the mob.
        if (distSqr >= 2.25) { // 1.5 blocks
            // More than 4 blocks away, the record is dropped without closing, so a mob that moves
            // from 1.4 to 4.5 blocks between calls leaves the door open.
            if (distSqr > 16.0) { // 4.0 blocks
                data.m_128473_("ls_hasDoorToClose"); data.m_128473_("ls_doorX"); data.m_128473_("ls_doorY"); data.m_128473_("ls_doorZ"); data.m_128473_("ls_doorReached");
                return;
            }
            // Between 1.5 and 4 blocks, the door is closed only once it has been reached and no
            // ally is within 2 blocks of it. Until then the record waits for a later call.
            if (data.m_128471_("ls_doorReached") && !areOtherMobsNearDoor(level, doorPos, mob)) {
                door.m_153165_(null, level, state, doorPos, false);
                data.m_128473_("ls_hasDoorToClose"); data.m_128473_("ls_doorX"); data.m_128473_("ls_doorY"); data.m_128473_("ls_doorZ"); data.m_128473_("ls_doorReached");
            }
        } else {
            data.m_128379_("ls_doorReached", true);
        }
    }

    /**
     * Entry point that chooses a flee target. It first removes any existing FleeGoal so only one
     * is ever queued. A non-guard villager that finds a shelter flees there; otherwise every mob
     * falls back to a random point. A null danger is replaced by the point 10 units behind the mob
     * along mob.m_20154_().
     */
    public static void selectAndSetFleeTarget(Mob mob, Vec3 dangerPos, BiPredicate<Mob, LivingEntity> isEnemy, BiPredicate<Mob, LivingEntity> fears) {
        CompoundTag data = mob.getPersistentData();
        data.m_128379_("ShelterSelectionNeeded", false);
        double fleeSpeed = getFleeSpeed(mob);
        if (dangerPos == null) dangerPos = mob.m_20182_().m_82546_(mob.m_20154_().m_82490_(10));

        removeFleeGoals(mob);
        if (isVillagerFactionMob(mob)) {
            ShelterCandidate shelter = findNearestShelter(mob, isEnemy, fears);
            if (shelter != null) {
                // The goal targets the centre of the shelter block as it was at selection time;
                // later movement of a golem does not update it.
                Vec3 targetVec = Vec3.m_82512_(shelter.pos);
                if (shelter.type == ShelterCandidate.Type.GOLEM && shelter.entity != null) {
                    data.m_128359_("ShelterType", "GOLEM");
                    data.m_128405_("ShelterPosX", shelter.pos.m_123341_()); data.m_128405_("ShelterPosY", shelter.pos.m_123342_()); data.m_128405_("ShelterPosZ", shelter.pos.m_123343_());
                    data.m_128405_("ShelterEntityId", shelter.entity.m_19879_());
                    // WaitTimer is reset only for golem shelters.
                    data.m_128405_("WaitTimer", 0);
                } else {
                    data.m_128359_("ShelterType", "HOUSE");
                    data.m_128405_("ShelterPosX", shelter.pos.m_123341_()); data.m_128405_("ShelterPosY", shelter.pos.m_123342_()); data.m_128405_("ShelterPosZ", shelter.pos.m_123343_());
                }
                mob.f_21345_.m_25352_(0, new FleeGoal(mob, targetVec, fleeSpeed));
                return;
            }
        }

        if (mob instanceof PathfinderMob pathfinder) {
            Vec3 randomFlee = DefaultRandomPos.m_148407_(pathfinder, 18, 7, dangerPos);
            // findWallHidingPos begins with the same random-position call that just returned null,
            // so this fallback may also give null.
            if (randomFlee == null) randomFlee = findWallHidingPos(pathfinder, dangerPos, 18, 7);
            
            if (randomFlee != null) {
                data.m_128359_("ShelterType", "RANDOM");
                // Coordinates are cast to int, which truncates toward zero, so -3.7 is stored as
                // -3, not -4.
                data.m_128405_("ShelterPosX", (int)randomFlee.f_82479_); data.m_128405_("ShelterPosY", (int)randomFlee.f_82480_); data.m_128405_("ShelterPosZ", (int)randomFlee.f_82481_);
                mob.f_21345_.m_25352_(0, new FleeGoal(mob, randomFlee, fleeSpeed));
            } else {
                // NONE is a non-empty type, so FleeGoal's conditions would pass, but no goal is
                // added. processShelterTick also ignores NONE.
                data.m_128359_("ShelterType", "NONE");
                mob.m_21573_().m_26573_();
            }
        } else {
            data.m_128359_("ShelterType", "NONE");
            mob.m_21573_().m_26573_();
        }
    }

    /**
     * Meant to be called each tick. An empty ShelterType makes it a no-op.
     */
    public static void processShelterTick(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        String shelterType = data.m_128461_("ShelterType");
        if (shelterType.isEmpty()) return;

        BlockPos shelterPos = new BlockPos(data.m_128451_("ShelterPosX"), data.m_128451_("ShelterPosY"), data.m_128451_("ShelterPosZ"));
        if ("HOUSE".equals(shelterType)) {
            Vec3 bedCenter = Vec3.m_82512_(shelterPos);
            // Casts a ray from mob.m_146892_() to the bed centre against block colliders, ignoring
            // fluids.
            BlockHitResult hit = mob.m_9236_().m_45547_(new ClipContext(mob.m_146892_(), bedCenter, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
            
            // Hitting the shelter block itself still counts as a clear line, since the ray ends
            // inside it.
            boolean unobstructed = hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(shelterPos);

            // Within 3 blocks (squared distance 9) and with a clear line, the mob stops. A
            // villager closes nearby doors, and the shelter and door keys are cleared. Setting
            // ls_isHiding keeps FleeGoal from starting again, while ls_panicTicks and the
            // ls_danger* keys are left untouched.
            if (mob.m_20238_(bedCenter) <= 9.0 && unobstructed) {
                mob.m_21573_().m_26573_();
                if (mob instanceof Villager villager) {
                    closeNearbyDoors(villager);
                }
                removeFleeGoals(mob);
                clearShelterData(data);
                data.m_128379_("ls_isHiding", true);
            }
        } else if ("GOLEM".equals(shelterType)) {
            // For GOLEM shelters only movement stops; the shelter keys stay, so FleeGoal's
            // conditions still hold.
            int id = data.m_128451_("ShelterEntityId");
            Entity ent = mob.m_9236_().m_6815_(id);
            if (ent instanceof LivingEntity guardian) {
                if (guardian.m_6084_() && mob.m_20238_(guardian.m_20182_()) <= 9.0) {
                    mob.m_21573_().m_26573_();
                }
            }
        }
    }

    /**
     * Matches are collected into a list before any are removed, so the goal collection is not
     * changed while it is being streamed.
     */
    public static void removeFleeGoals(Mob mob) {
        mob.f_21345_.m_148105_().stream()
            .map(WrappedGoal::m_26015_)
            .filter(g -> g instanceof FleeGoal)
            .toList()
            .forEach(g -> mob.f_21345_.m_25363_(g));
    }

    /**
     * Removes the shelter and door keys only; ls_panicTicks, ls_isHiding and the ls_danger* keys
     * survive.
     */
    public static void clearShelterData(CompoundTag data) {
        data.m_128473_("ShelterType"); data.m_128473_("ShelterPosX"); data.m_128473_("ShelterPosY"); data.m_128473_("ShelterPosZ");
        data.m_128473_("ShelterEntityId"); data.m_128473_("WaitTimer");
        data.m_128473_("HasCrossingDoor"); data.m_128473_("CrossingDoorX"); data.m_128473_("CrossingDoorY"); data.m_128473_("CrossingDoorZ");
        data.m_128473_("ls_hasDoorToClose"); data.m_128473_("ls_doorX"); data.m_128473_("ls_doorY"); data.m_128473_("ls_doorZ"); data.m_128473_("ls_doorReached");
    }

    /**
     * Does nothing when level.m_5776_() is true. Scans the 3x2x3 block around the mob, from one
     * below and to the side up to one above, and closes each door with DoorBlock.f_52727_ set,
     * unless another ally is within 2 blocks of it.
     */
    public static void closeNearbyDoors(Mob mob) {
        Level level = mob.m_9236_();
        if (level.m_5776_()) return;
        BlockPos mobPos = mob.m_20183_();
        for (BlockPos p : BlockPos.m_121940_(mobPos.m_7918_(-1, 0, -1), mobPos.m_7918_(1, 1, 1))) {
            if (!level.m_46805_(p)) continue;
            BlockState state = level.m_8055_(p);
            if (state.m_60734_() instanceof DoorBlock door && state.m_61143_(DoorBlock.f_52727_)) {
                if (!areOtherMobsNearDoor(level, p, mob)) {
                    door.m_153165_(null, level, state, p, false);
                }
            }
        }
    }

    @Nullable
    public static Vec3 findWallHidingPos(PathfinderMob mob, Vec3 dangerPos, int radius, int height) {
        Vec3 randomPos = DefaultRandomPos.m_148407_(mob, radius, height, dangerPos);
        if (randomPos == null) return null;

        BlockPos basePos = BlockPos.m_274446_(randomPos);
        Level level = mob.m_9236_();

        for (BlockPos p : BlockPos.m_121940_(basePos.m_7918_(-3, -2, -3), basePos.m_7918_(3, 2, 3))) {
            if (level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7494_()).m_60795_()) {
                if (isSolidWall(level, p.m_122012_()) || isSolidWall(level, p.m_122019_()) ||
                    isSolidWall(level, p.m_122029_()) || isSolidWall(level, p.m_122024_())) {
                    return Vec3.m_82539_(p);
                }
            }
        }

        return randomPos;
    }

    /**
     * Needs m_60838_ to hold and the block to lie outside the wooden-door tag, so doors never
     * count as walls.
     */
    public static boolean isSolidWall(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60838_(level, pos) && !state.m_204336_(BlockTags.f_13095_);
    }

    /**
     * True while level time is below 160: 159 gives true, 160 gives false.
     */
    public static boolean isWorldStartingUp(Level level) {
        return level.m_46467_() < 160;
    }
}
