/*
 * Turns in-world activity into simulated noise that nearby mobs may hear and react to. The player
 * sprint and swim check, block breaking and clicking, projectile impacts, hard landings and mob
 * footsteps all call createNoise with a position, a radius and a source. createNoise filters
 * listeners by relationship (isEnemy, fears), busy states, masking, cooldowns and reachability,
 * then starts a lazy stare, a panic flee or an active sound investigation. Each reaction lives in
 * the mob's persistent data under keys such as HearState, HearTimer and SoundX/Y/Z; onEntityTick
 * advances that stored state every tick and clears it through resetHearingState, and new reactions
 * begin only when LogicsenseStateManager accepts the transition.
 */
package zyad.logicsense;

import java.util.List;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DragonEggBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge event bus for the logicsense mod id. Every method is static and the
 * class has no fields, so all per-mob memory lives in persistent data.
 */
@Mod.EventBusSubscriber(modid = "logicsense")
public class HearingHandler {

    /**
     * Decides whether a listener plays the alert sound when it starts reacting. Registry ids are
     * checked before the type rules so the two excluded ids lose even where a general rule would
     * match: it_takes_a_pillage:pillager_wolf would otherwise pass isPillageMob through its
     * namespace. The listed ids are accepted outright, and everything else falls to the type
     * checks, isPillageMob and ModLogicUtils.isGuard.
     */
    private static boolean isAggressiveHumanoid(LivingEntity entity) {
        if (entity == null) return false;

        // A type without a registry key skips both id lists and is judged only by the general
        // rules.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id != null) {
            String idStr = id.toString();
            // If it is explicitly NOT aggressive, block immediately.
            if (idStr.equals("it_takes_a_pillage:pillager_wolf") || idStr.equals("it_takes_a_pillage:clay_golem")) {
                return false;
            }
            // If it is explicitly aggressive, allow immediately.
            if (idStr.equals("guardvillagers:guard") ||
                idStr.equals("it_takes_a_pillage:legioner") ||
                idStr.equals("it_takes_a_pillage:archer") ||
                idStr.equals("it_takes_a_pillage:skirmisher") ||
                idStr.equals("it_takes_a_pillage:guard") ||
                idStr.equals("it_takes_a_pillage:heavy") ||
                idStr.equals("it_takes_a_pillage:bastioneer") ||
                idStr.equals("it_takes_a_pillage:pillager_captain")) {
                return true;
            }
        }

        // General Rules
        return entity instanceof AbstractIllager ||
               entity instanceof Enemy ||
               entity instanceof Zombie ||
               entity instanceof AbstractPiglin ||
               entity instanceof Witch ||
               isPillageMob(entity) ||
               ModLogicUtils.isGuard(entity);
    }

    /**
     * Matches any registry path containing clay_golem in any namespace, so another mod's golem
     * with that path also counts as a golem in isEnemy.
     */
    private static boolean isClayGolem(LivingEntity entity) {
        if (entity == null) return false;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return id != null && id.m_135815_().contains("clay_golem");
    }

    /**
     * Classifies by registry id text rather than Java type, grouping mobs from other mods with
     * illagers. Clay golems are excluded first; otherwise a namespace containing pillage, or a
     * path containing legioner, skirmisher, archer or cavalry, qualifies, so an id such as
     * othermod:archer counts as well.
     */
    private static boolean isPillageMob(LivingEntity entity) {
        if (entity == null) return false;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id != null) {
            String namespace = id.m_135827_();
            String path = id.m_135815_();
            // Explicit Exception
            if (path.contains("clay_golem")) return false;

            return namespace.contains("pillage") ||
                   namespace.equals("it_takes_a_pillage") ||
                   path.contains("legioner") ||
                   path.contains("skirmisher") ||
                   path.contains("archer") ||
                   path.contains("cavalry");
        }
        // No registry key means no match.
        return false;
    }

    /**
     * Only mobs passing this check can be rolled BornLazy at spawn or made temporarily lazy by
     * projectile spam in createNoise.
     */
    private static boolean canBeLazy(LivingEntity entity) {
        // Only Illagers, pillage mobs and Guards can be lazy
        if (entity instanceof Villager && !ModLogicUtils.isGuard(entity)) return false;

        return entity instanceof AbstractIllager ||
               ModLogicUtils.isGuard(entity) ||
               isPillageMob(entity);
    }

    /**
     * Answers whether listener treats source as an opponent worth hearing. The listener's current
     * target and last attacker count regardless of type; after that the rules are one-directional,
     * so a zombie hears a villager through rule 4, but a villager does not count a zombie as an
     * enemy here and reaches it through fears instead.
     */
    private static boolean isEnemy(Mob listener, LivingEntity source) {
        if (listener.m_5448_() == source) return true;
        if (listener.m_21188_() == source) return true;

        // The illager family covers both Java illager types and registry-id matches from
        // isPillageMob.
        boolean listenerIsIllager = listener instanceof AbstractIllager || isPillageMob(listener);
        boolean sourceIsIllager = source instanceof AbstractIllager || isPillageMob(source);

        // Guards, iron golems and clay golems form one side, so rules 2 and 3 pair them against
        // Enemy instances and the illager family in both directions.
        boolean isListenerGuardOrGolem = listener instanceof IronGolem ||
                                         ModLogicUtils.isGuard(listener) || isClayGolem(listener);
        boolean isSourceGuardOrGolem = source instanceof IronGolem ||
                                       ModLogicUtils.isGuard(source) || isClayGolem(source);

        // Villagers that count as guards are left out so they follow the guard rules instead.
        boolean listenerIsVillager = listener instanceof Villager && !ModLogicUtils.isGuard(listener);
        boolean sourceIsVillager = source instanceof Villager && !ModLogicUtils.isGuard(source);

        // Wolves react to Skeletons
        if (listener instanceof Wolf && source instanceof AbstractSkeleton) {
            return true;
        }

        // 1. Enemies vs Player
        if ((listener instanceof Enemy || listenerIsIllager) &&
            source instanceof Player) {
            return true;
        }

        // 2. Enemies vs Guard/Golem
        if ((listener instanceof Enemy || listenerIsIllager) && isSourceGuardOrGolem) {
            return true;
        }

        // 3. Guard/Golem vs Enemies/Illagers
        if (isListenerGuardOrGolem) {
            if (source instanceof Enemy || sourceIsIllager) {
                return true;
            }
        }

        // 4. Illagers and Zombies vs Villagers
        if ((listenerIsIllager || listener instanceof Zombie) && sourceIsVillager) {
            return true;
        }

        // Anything unmatched, such as two zombies or a cow and a player, is not an enemy;
        // createNoise then drops the pair unless fears says otherwise.
        return false;
    }

    /**
     * Lists the sources a plain villager fears. Zombified piglins are rejected first because they
     * are also Zombie instances and would otherwise pass the first test.
     */
    private static boolean isVanillaVillagerThreat(LivingEntity source) {
        if (source == null) return false;
        if (source instanceof ZombifiedPiglin) return false;

        return (source instanceof Zombie) ||
               (source instanceof AbstractIllager) ||
               (source instanceof Ravager) ||
               (source instanceof Vex) ||
               (source instanceof Zoglin) ||
               isPillageMob(source);
    }

    /**
     * Answers whether listener should flee from source; a true result makes createNoise pick panic
     * flight over investigation. Only fixed predator-and-prey pairs count, plus, for plain
     * villagers and Animal instances, whoever last hurt the listener.
     */
    private static boolean fears(Mob listener, LivingEntity source) {
        if (source == null || source == listener) return false;

        if (listener instanceof AbstractSkeleton && source instanceof Wolf) return true;
        if (listener instanceof Creeper && (source instanceof Cat || source instanceof Ocelot)) return true;

        // Guard villagers skip this branch and, not being Animal instances, end at false.
        if (listener instanceof Villager && !ModLogicUtils.isGuard(listener)) {
            return isVanillaVillagerThreat(source) || listener.m_21188_() == source;
        }

        // Wolves and foxes are Animal instances too, so each of them fears whoever last hurt it.
        if (listener instanceof Animal animal) {
            if (listener.m_21188_() == source) return true;

            if (animal instanceof Sheep && source instanceof Wolf) return true;
            if (animal instanceof Rabbit && (source instanceof Wolf || source instanceof Fox || source instanceof Cat || source instanceof Ocelot)) return true;
            if (animal instanceof Chicken && (source instanceof Fox || source instanceof Cat || source instanceof Ocelot)) return true;
            if (animal instanceof Fox && source instanceof Wolf) return true;
        }
        return false;
    }

    /**
     * True only when a ray against block colliders from the mob's eyes to target hits nothing;
     * fluids are ignored, so water never blocks the view.
     */
    private static boolean hasLineOfSight(Mob mob, Vec3 target) {
        Vec3 eye = mob.m_146892_();
        HitResult result = mob.m_9236_().m_45547_(new ClipContext(eye, target, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
        return result.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Decides whether the listener can reach the sound or has reason to react without reaching it.
     * Tests run roughly cheapest first: a sightline to the sound, then for frightening sources a
     * sightline to the living source's eye height, then a sightline 1.5 above the sound, then
     * pathfinding, and last, for plain villagers, a hit on a block in the tag tested by the
     * villager glass check. A sound in an unloaded chunk returns false before any pathfinding.
     */
    private static boolean hasPath(Mob mob, Vec3 targetPos, LivingEntity source, boolean isScary) {
        if (hasLineOfSight(mob, targetPos)) return true;
        if (isScary && source != null && source.m_6084_() && hasLineOfSight(mob, source.m_20182_().m_82520_(0, source.m_20192_(), 0))) return true;

        // When the sound's own block has collision, the loop takes the first loaded collision-free
        // block in the 3x3x3 cube around it, so a sound centred inside a solid block still gets an
        // open goal; if none exists pos stays the solid block.
        BlockPos pos = BlockPos.m_274446_(targetPos);
        if (mob.m_9236_().m_46805_(pos)) {
            if (!mob.m_9236_().m_8055_(pos).m_60812_(mob.m_9236_(), pos).m_83281_()) {
                for(BlockPos p : BlockPos.m_121940_(pos.m_7918_(-1,-1,-1), pos.m_7918_(1,1,1))) {
                    if(mob.m_9236_().m_46805_(p) && mob.m_9236_().m_8055_(p).m_60812_(mob.m_9236_(), p).m_83281_()) {
                        pos = p;
                        break;
                    }
                }
            }
        } else {
            return false;
        }

        // Aiming 1.5 blocks above the sound can clear a low edge that blocked the ray to the sound
        // itself.
        if (hasLineOfSight(mob, targetPos.m_82520_(0, 1.5, 0))) return true;

        // Accuracy 0 asks for a path ending at pos itself, and the path counts only when it
        // reports that it can reach that block, so a partial path toward an enclosed spot fails.
        Path path = mob.m_21573_().m_7864_(pos, 0);
        if (path != null && path.m_77403_()) return true;

        // Villager Glass Check
        if (mob instanceof Villager && !ModLogicUtils.isGuard(mob) && isScary) {
            if (mob.m_20238_(targetPos) <= 256) { // 16 blocks
                // A plain villager with no path and no clear sightline still reacts to a
                // frightening noise within 16 blocks when the first block in the way carries the
                // glass-check tag, so it can flee from a threat seen through such a block.
                HitResult result = mob.m_9236_().m_45547_(new ClipContext(mob.m_146892_(), targetPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
                if (result.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos hitBlockPos = ((BlockHitResult) result).m_82425_();
                    if (mob.m_9236_().m_46805_(hitBlockPos)) {
                        BlockState state = mob.m_9236_().m_8055_(hitBlockPos);
                        if (state.m_204336_(BlockTags.f_13095_)) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scales how far a listener hears: rain and any non-empty fluid in the 5x3x5 box around it
     * each subtract a configured amount from 1.0, and the result is floored at 0.2. With
     * reductions of 0.3 and 0.2, a listener in rain beside water hears at 0.5 times the base
     * radius; the floor keeps large configured reductions from muting or inverting the radius.
     */
    private static double getEnvironmentalMasking(Mob listener) {
        double multiplier = 1.0;
        Level level = listener.m_9236_();
        if (level.m_46471_()) multiplier -= HearingConfig.MASKING_RAIN_REDUCTION.get();
        BlockPos pos = listener.m_20183_();
        boolean nearFluid = false;
        for(BlockPos p : BlockPos.m_121940_(pos.m_7918_(-2,-1,-2), pos.m_7918_(2,1,2))) {
            if(!level.m_6425_(p).m_76178_()) { nearFluid = true; break; }
        }
        if(nearFluid) multiplier -= HearingConfig.MASKING_FLUID_REDUCTION.get();
        return Math.max(0.2, multiplier);
    }

    private static Vec3 findSafeHousePos(Villager villager) {
        return ModLogicUtils.findSafeHousePos(villager);
    }

    /**
     * Takes a random position from DefaultRandomPos relative to dangerPos, then scans the 7x5x7
     * box around it for an air block with air above and a solid wall on one horizontal side,
     * returning the first found. It falls back to the random position when the centre is unloaded
     * or no such spot exists, and returns null only when no random position is produced.
     */
    private static Vec3 findWallHidingPos(PathfinderMob mob, Vec3 dangerPos, int radius, int height) {
        Vec3 randomPos = DefaultRandomPos.m_148407_(mob, radius, height, dangerPos);
        if (randomPos == null) return null;
        BlockPos basePos = BlockPos.m_274446_(randomPos);
        Level level = mob.m_9236_();
        if (!level.m_46805_(basePos)) return randomPos;
        for (BlockPos p : BlockPos.m_121940_(basePos.m_7918_(-3, -2, -3), basePos.m_7918_(3, 2, 3))) {
            if (!level.m_46805_(p)) continue;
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
     * A wall is a loaded block that passes the state's solidity test and is not in the glass-check
     * tag, so those blocks never count as cover.
     */
    private static boolean isSolidWall(Level level, BlockPos pos) {
        if (!level.m_46805_(pos)) return false;
        BlockState state = level.m_8055_(pos);
        return state.m_60838_(level, pos) && !state.m_204336_(BlockTags.f_13095_);
    }

    /**
     * Spawns one particle 0.4 above the top of the mob's bounding box with zero spread and speed;
     * on a client-side level it does nothing.
     */
    private static void spawnAlertParticle(Mob mob, ParticleOptions particle) {
        if (mob.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(particle, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.4, mob.m_20189_(), 1, 0, 0, 0, 0);
        }
    }

    /**
     * Scans the 3x2x3 blocks at and one above the mob's feet; each door whose tested property is
     * true is passed to the door's own method with false and no entity.
     */
    private static void closeNearbyDoors(Mob mob) {
        Level level = mob.m_9236_();
        BlockPos mobPos = mob.m_20183_();
        for (BlockPos p : BlockPos.m_121940_(mobPos.m_7918_(-1, 0, -1), mobPos.m_7918_(1, 1, 1))) {
            BlockState state = level.m_8055_(p);
            if (state.m_60734_() instanceof DoorBlock && state.m_61143_(DoorBlock.f_52727_)) {
                ((DoorBlock)state.m_60734_()).m_153165_(null, level, state, p, false);
            }
        }
    }

    /**
     * Returns a mob to its resting hearing state: behavior IDLE through the state manager,
     * HearState and HearTimer zeroed, and the sound, blind-spot, flee, yaw, source, shelter and
     * wait keys removed. It also opens a 40-tick deaf window through LogicSenseDeafCooldown, which
     * createNoise checks, so a mob that just gave up is not pulled back by the very next noise.
     */
    private static void resetHearingState(Mob mob) {
        LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE);
        mob.getPersistentData().m_128405_("HearState", 0);
        mob.getPersistentData().m_128405_("HearTimer", 0);
        mob.getPersistentData().m_128379_("HasBlindSpot", false);

        mob.getPersistentData().m_128356_("LogicSenseDeafCooldown", mob.m_9236_().m_46467_() + 40L);

        // Clear NBT
        mob.getPersistentData().m_128473_("SoundX"); mob.getPersistentData().m_128473_("SoundY"); mob.getPersistentData().m_128473_("SoundZ");
        mob.getPersistentData().m_128473_("BlindX"); mob.getPersistentData().m_128473_("BlindY"); mob.getPersistentData().m_128473_("BlindZ");
        mob.getPersistentData().m_128473_("FleeX"); mob.getPersistentData().m_128473_("FleeY"); mob.getPersistentData().m_128473_("FleeZ");
        mob.getPersistentData().m_128473_("InvYaw0"); mob.getPersistentData().m_128473_("InvYaw1"); mob.getPersistentData().m_128473_("InvYaw2");
        mob.getPersistentData().m_128473_("HearSourceUUID");

        mob.getPersistentData().m_128473_("ShelterType");
        mob.getPersistentData().m_128473_("ShelterPosX");
        mob.getPersistentData().m_128473_("ShelterPosY");
        mob.getPersistentData().m_128473_("ShelterPosZ");
        mob.getPersistentData().m_128473_("ShelterEntityId");
        mob.getPersistentData().m_128473_("ShelterSelectionNeeded");

        mob.getPersistentData().m_128473_("WaitTimer");

        // The saved follow range is restored only when present, and the key is removed afterwards
        // so a later reset cannot reapply a stale value.
        if (mob.getPersistentData().m_128441_("OriginalFollowRange")) {
            AttributeInstance followRangeAttr = mob.m_21051_(Attributes.f_22277_);
            if (followRangeAttr != null) {
                followRangeAttr.m_22100_(mob.getPersistentData().m_128459_("OriginalFollowRange"));
            }
            mob.getPersistentData().m_128473_("OriginalFollowRange");
        }

        // The standing pose undoes any pose a hearing state left behind, and stopping navigation
        // drops any path toward the old sound or blind spot.
        mob.m_20124_(Pose.STANDING);
        mob.m_21573_().m_26573_();
    }

    /**
     * Rolls laziness once per mob: BornLazyChecked is stored in persistent data, so re-adding the
     * mob to a level never rerolls. With a configured chance of 0.25, a draw of 0.1 makes the mob
     * BornLazy and a draw of 0.4 does not.
     */
    @SubscribeEvent
    public static void onMobSpawn(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.m_9236_().m_5776_()) return;

        if (canBeLazy(mob) && !mob.getPersistentData().m_128471_("BornLazyChecked")) {
            mob.getPersistentData().m_128379_("BornLazyChecked", true);
            boolean isLazy = mob.m_217043_().m_188500_() < HearingConfig.LAZY_BORN_CHANCE.get();
            mob.getPersistentData().m_128379_("BornLazy", isLazy);
        }
    }

    /**
     * Broadcasts one noise from soundPos with reach baseRadius and lets each eligible mob react at
     * most once. Listeners are gathered from a cube of half-width baseRadius and narrowed to a
     * sphere shrunk by environmental masking; the per-listener filters run before the costly
     * hasPath test. isProjectile enables the spam counter that can make a listener temporarily
     * lazy.
     */
    public static void createNoise(Level level, Vec3 soundPos, double baseRadius, LivingEntity sourceEntity, boolean isProjectile) {
        if (!HearingConfig.ENABLE_HEARING_SYSTEM.get()) return;
        // A dead or missing source makes no noise, so no relationship is ever judged against null.
        if (level.m_5776_() || sourceEntity == null || !sourceEntity.m_6084_()) return;

        AABB searchBox = new AABB(
            soundPos.f_82479_ - baseRadius, soundPos.f_82480_ - baseRadius, soundPos.f_82481_ - baseRadius,
            soundPos.f_82479_ + baseRadius, soundPos.f_82480_ + baseRadius, soundPos.f_82481_ + baseRadius
        );

        // The cube's corners lie beyond baseRadius, so the later squared-distance check is what
        // sets the real reach.
        List<Mob> nearbyMobs = level.m_45976_(Mob.class, searchBox);

        for (Mob listener : nearbyMobs) {
            if (!listener.m_6084_() || listener.m_5803_()) continue;
            if (listener == sourceEntity) continue;

            // Skip if not relevant
            if (!isEnemy(listener, sourceEntity) && !fears(listener, sourceEntity)) continue;

            // Search exception logic
            CompoundTag lData = listener.getPersistentData();
            // SearchTicks, SearchState and ActiveBehavior are only read here, so that noise does
            // not interrupt a mob already following a last known position or reacting to a
            // projectile.
            int searchTicks = lData.m_128451_("SearchTicks");
            int searchState = lData.m_128451_("SearchState");
            boolean isSearchingLKP = searchTicks > 0;
            boolean isProjRecon = "PROJ_RECON".equals(lData.m_128461_("ActiveBehavior"));

            // Skip logic for active investigation states
            if (isSearchingLKP) {
                if (searchState == 0) continue; // Busy looking
                // 36.0 is 6 squared, so a searching mob with a positive SearchState, or one in
                // projectile recon, still responds to a noise within 6 blocks.
                if (searchState > 0) {
                    // Allow waking up if super close
                    if (listener.m_20238_(soundPos) > 36.0) continue;
                }
            } else if (isProjRecon) {
                if (listener.m_20238_(soundPos) > 36.0) continue;
            }

            int state = lData.m_128451_("HearState");

            // HearState 5 is the lazy stare. A repeat noise only re-aims it, restarts its 80-tick
            // timer and updates the stored sound, skipping the cooldown, masking and reachability
            // checks below, so the mob keeps facing the newest noise without escalating from it.
            if (state == 5) {
                listener.m_21573_().m_26573_();
                listener.m_21563_().m_24950_(soundPos.f_82479_, soundPos.f_82480_ + 1.0, soundPos.f_82481_, 60.0f, 60.0f);
                listener.getPersistentData().m_128405_("HearTimer", 80);
                listener.getPersistentData().m_128347_("SoundX", soundPos.f_82479_);
                listener.getPersistentData().m_128347_("SoundY", soundPos.f_82480_);
                listener.getPersistentData().m_128347_("SoundZ", soundPos.f_82481_);
                continue;
            }

            // Outside states 3 and 4, a mob already engaged with a live target ignores noise.
            // onEntityTick counts such a mob as fighting and drops its hearing state.
            if (state != 3 && state != 4) {
                LivingEntity currentTarget = listener.m_5448_();
                if (currentTarget != null && currentTarget.m_6084_() && listener.m_21574_().m_148306_(currentTarget)) continue;
            }

            // A listener already targeting the source needs no noise to find it.
            if (listener.m_5448_() == sourceEntity) continue;

            // With baseRadius 16 and masking 0.5, the reach is 8 blocks, so a listener 10 blocks
            // away (distSqr 100 > 64) is skipped.
            double effectiveRadius = baseRadius * getEnvironmentalMasking(listener);
            double distSqr = listener.m_20238_(soundPos);
            if (distSqr > effectiveRadius * effectiveRadius) continue;

            // Only types listed in LogicSenseLib.HEARING_MOBS, plus the illager family whether
            // listed or not, can hear at all.
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(listener.m_6095_());
            if (entityId == null) continue;
            boolean isRegistered = LogicSenseLib.HEARING_MOBS.contains(entityId.toString());
            boolean isIllagerFamily = listener instanceof AbstractIllager || isPillageMob(listener);
            if (!isRegistered && !isIllagerFamily) continue;

            // Both long reads give 0 when the key is absent, so a mob that never heard anything
            // passes these checks.
            long deafCooldown = listener.getPersistentData().m_128454_("LogicSenseDeafCooldown");
            if (level.m_46467_() < deafCooldown) continue;

            long lastHeardTime = listener.getPersistentData().m_128454_("LogicSenseLastHeard");
            // Limits each listener to one new reaction per 20 ticks; the lazy, panic and active
            // branches each refresh LogicSenseLastHeard when their transition succeeds.
            if (level.m_46467_() - lastHeardTime < 20) continue;

            boolean isScary = fears(listener, sourceEntity);
            boolean isThreat = isEnemy(listener, sourceEntity);
            // Plain villagers never investigate, and among Animal instances only wolves may, and
            // then only toward a source isEnemy accepts.
            boolean canInvestigate = !(listener instanceof Villager) || ModLogicUtils.isGuard(listener);
            // Allow Wolves to investigate noise
            if (canInvestigate && listener instanceof Animal && !(listener instanceof Wolf)) canInvestigate = false;

            // A listener standing where the server reports a raid is never lazy and never counts
            // projectile spam.
            boolean inRaid = false;
            if (level instanceof ServerLevel serverLevel) {
                inRaid = serverLevel.m_8832_(listener.m_20183_()) != null;
            }

            long currentTime = level.m_46467_();
            // A failed reachability test drops the listener without touching any of its state.
            boolean canReach = hasPath(listener, soundPos, sourceEntity, isScary);
            if (!canReach) continue;

            // Each projectile noise adds to ProjSpamCount and sets ProjResetTicks to 3600. When
            // the count reaches the configured threshold, the listener is temporarily lazy for 300
            // ticks, AttenuationTicks becomes 300 and the count restarts at 0; with a threshold of
            // 3 the third projectile noise trips it. Running this before the lazy test means the
            // tripping noise is itself handled lazily when lazy hearing is on and the listener is
            // not afraid.
            if (isProjectile && !inRaid && canBeLazy(listener)) {
                int spamCount = listener.getPersistentData().m_128451_("ProjSpamCount");
                spamCount++;
                listener.getPersistentData().m_128405_("ProjSpamCount", spamCount);
                listener.getPersistentData().m_128405_("ProjResetTicks", 3600);
                if (spamCount >= HearingConfig.LAZY_PROJECTILE_THRESHOLD.get()) {
                    listener.getPersistentData().m_128356_("TempLazyUntil", currentTime + 300);
                    listener.getPersistentData().m_128405_("AttenuationTicks", 300);
                    listener.getPersistentData().m_128405_("ProjSpamCount", 0);
                }
            }

            boolean isLazy = false;
            // Laziness never applies to a feared source, so a lazy mob still flees.
            if (HearingConfig.ENABLE_LAZY_HEARING.get() && !inRaid && !isScary && canBeLazy(listener)) {
                boolean bornLazy = listener.getPersistentData().m_128471_("BornLazy");
                boolean tempLazy = currentTime < listener.getPersistentData().m_128454_("TempLazyUntil");
                isLazy = bornLazy || tempLazy;
            }

            if (isSearchingLKP) isLazy = false; // ALWAYS React if searching LKP

            // A lazy listener hearing a threat only stops and stares: SOUND_INVESTIGATE with
            // HearState 5 and an 80-tick timer, with the alert sound only when no hearing state
            // was active. If the manager refuses the transition the noise is dropped rather than
            // falling through to panic or active investigation.
            if (isLazy && isThreat) {
                if (LogicsenseStateManager.tryTransitionTo(listener, LogicsenseStateManager.BehaviorState.SOUND_INVESTIGATE)) {
                    if (isAggressiveHumanoid(listener) && state == 0) ModLogicUtils.playAlertSound(listener, true);
                    listener.m_21573_().m_26573_();
                    listener.m_21563_().m_24950_(soundPos.f_82479_, soundPos.f_82480_ + 1.0, soundPos.f_82481_, 60.0f, 60.0f);
                    listener.getPersistentData().m_128405_("HearState", 5);
                    listener.getPersistentData().m_128405_("HearTimer", 80);
                    listener.getPersistentData().m_128347_("SoundX", soundPos.f_82479_);
                    listener.getPersistentData().m_128347_("SoundY", soundPos.f_82480_);
                    listener.getPersistentData().m_128347_("SoundZ", soundPos.f_82481_);
                    listener.getPersistentData().m_128356_("LogicSenseLastHeard", currentTime);
                }
                continue;
            }

            // The danger position is written before the transition attempt, so it is updated even
            // when PANIC_FLEE is refused.
            if (isScary) {
                listener.getPersistentData().m_128347_("ls_dangerX", soundPos.f_82479_);
                listener.getPersistentData().m_128347_("ls_dangerY", soundPos.f_82480_);
                listener.getPersistentData().m_128347_("ls_dangerZ", soundPos.f_82481_);

                if (LogicsenseStateManager.tryTransitionTo(listener, LogicsenseStateManager.BehaviorState.PANIC_FLEE)) {
                    // Sorting the two bounds keeps a config with min and max swapped usable; the
                    // +1 lets maxPanic itself be drawn, and 100 ticks are added, so with 60 and
                    // 120 configured the flee lasts 160 to 220 ticks.
                    int minPanic = Math.min(BrainConfig.PANIC_FLEE_DURATION_BASE_MIN.get(), BrainConfig.PANIC_FLEE_DURATION_BASE_MAX.get());
                    int maxPanic = Math.max(BrainConfig.PANIC_FLEE_DURATION_BASE_MIN.get(), BrainConfig.PANIC_FLEE_DURATION_BASE_MAX.get());
                    int duration = listener.m_217043_().m_216339_(minPanic, maxPanic + 1) + 100;
                    listener.getPersistentData().m_128405_("ls_panicTicks", duration);
                    listener.getPersistentData().m_128379_("ShelterSelectionNeeded", true);
                    listener.getPersistentData().m_128356_("LogicSenseLastHeard", level.m_46467_());

                    ModLogicUtils.clearShelterData(listener.getPersistentData());

                    spawnAlertParticle(listener, ParticleTypes.f_123792_);
                    // The enemy and fear rules are handed over as predicates so the flee-target
                    // choice applies the same classification as the hearing checks.
                    BiPredicate<Mob, LivingEntity> isEnemyPred = (m, e) -> isEnemy(m, e);
                    BiPredicate<Mob, LivingEntity> fearsPred = (m, e) -> fears(m, e);
                    ModLogicUtils.selectAndSetFleeTarget(listener, soundPos, isEnemyPred, fearsPred);
                }
                // A frightened listener never also investigates, even when it counts the source as
                // an enemy.
                continue;
            }

            // Sound Investigate (Active)
            if ((isThreat && canInvestigate) && state != 4) {
                // Only threats start an active investigation, and not while HearState is 4.
                // Entering it wipes the last-known-position search and projectile reaction keys so
                // those behaviors stop competing, then stores the sound, the source's UUID and a
                // 100-tick timer under HearState 1.
                if (LogicsenseStateManager.tryTransitionTo(listener, LogicsenseStateManager.BehaviorState.SOUND_INVESTIGATE)) {
                    // CLEANUP OLD STATES
                    listener.getPersistentData().m_128405_("SearchTicks", 0);
                    listener.getPersistentData().m_128405_("SearchState", 0);
                    listener.getPersistentData().m_128405_("SearchPhaseTimer", 0);
                    listener.getPersistentData().m_128405_("SearchScanPhase", 0);
                    listener.getPersistentData().m_128379_("SearchFinished", true);
                    listener.getPersistentData().m_128379_("IsFullyAware", false);
                    listener.getPersistentData().m_128405_("ConfusedStareTicks", 0);
                    listener.getPersistentData().m_128473_("LastSeenX"); listener.getPersistentData().m_128473_("LastSeenY"); listener.getPersistentData().m_128473_("LastSeenZ");
                    listener.getPersistentData().m_128473_("LXP"); listener.getPersistentData().m_128473_("LYP"); listener.getPersistentData().m_128473_("LZP");
                    listener.getPersistentData().m_128405_("ProjReactionState", 0);
                    listener.getPersistentData().m_128405_("ProjTimer", 0);

                    listener.getPersistentData().m_128356_("LogicSenseLastHeard", level.m_46467_());
                    listener.getPersistentData().m_128405_("HearState", 1);
                    listener.getPersistentData().m_128405_("HearTimer", 100);
                    listener.getPersistentData().m_128347_("SoundX", soundPos.f_82479_);
                    listener.getPersistentData().m_128347_("SoundY", soundPos.f_82480_);
                    listener.getPersistentData().m_128347_("SoundZ", soundPos.f_82481_);
                    listener.getPersistentData().m_128362_("HearSourceUUID", sourceEntity.m_20148_());
                    // Always true when written here, since unreachable noises were dropped
                    // earlier; onEntityTick still branches on it.
                    listener.getPersistentData().m_128379_("CanReachSound", true);

                    // A listener that is already alert skips the startled pause and walks straight
                    // to the sound.
                    boolean isAlreadyAlerted = isSearchingLKP ||
                                               isProjRecon ||
                                               (listener.getPersistentData().m_128451_("AttenuationTicks") > 0);

                    long nextReactionTime = listener.getPersistentData().m_128454_("NextSoundReactionTime");

                    // A fresh reaction, from HearState 0 with no search, recon or attenuation
                    // running and NextSoundReactionTime reached, freezes the mob for a 15-tick
                    // SoundReactionTimer while it looks at the sound; onEntityTick starts the walk
                    // when that timer runs out.
                    if (!isAlreadyAlerted && state == 0 && currentTime >= nextReactionTime) {
                        if (isAggressiveHumanoid(listener)) ModLogicUtils.playAlertSound(listener, true);
                        listener.getPersistentData().m_128405_("SoundReactionTimer", 15);
                        listener.m_21573_().m_26573_();
                        listener.m_21563_().m_24950_(soundPos.f_82479_, soundPos.f_82480_ + 1.0, soundPos.f_82481_, 50.0f, 50.0f);
                    } else {
                        // Removing the key matters because onEntityTick treats its presence, not
                        // its value, as the pause.
                        listener.getPersistentData().m_128473_("SoundReactionTimer");
                        listener.m_21573_().m_26519_(soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_, 1.0);
                        listener.m_21563_().m_24950_(soundPos.f_82479_, soundPos.f_82480_ + 1.0, soundPos.f_82481_, 30.0f, 30.0f);
                    }

                    // Set on every accepted active reaction, including the walking branch, so the
                    // startled pause can start at most once per 50 ticks.
                    listener.getPersistentData().m_128356_("NextSoundReactionTime", currentTime + 50);
                    spawnAlertParticle(listener, ParticleTypes.f_123792_);
                }
            }
        }
    }

    /**
     * Handles only mobs, on the server. A mob fighting a live, visible target or attacker drops
     * its hearing state; otherwise HearState 1 (reach the sound), 2 (look around) or 5 (lazy
     * stare) is advanced while the behavior is SOUND_INVESTIGATE. Footstep noise follows, except
     * on ticks where the state machine returned early.
     */
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_() || !entity.m_6084_()) return;

        if (entity instanceof Mob mob) {
            // If fighting, drop the hearing state
            boolean isEngagedInCombat = false;
            // Combat counts only when the opponent is alive and currently sensed in sight, so a
            // target hidden behind a wall does not cancel an investigation.
            LivingEntity target = mob.m_5448_();
            if (target != null && target.m_6084_() && mob.m_21574_().m_148306_(target)) isEngagedInCombat = true;
            else {
                LivingEntity attacker = mob.m_21188_();
                if (attacker != null && attacker.m_6084_() && mob.m_21574_().m_148306_(attacker)) isEngagedInCombat = true;
            }

            if (isEngagedInCombat) {
                int currentState = mob.getPersistentData().m_128451_("HearState");
                // resetHearingState leaves SoundReactionTimer and CanReachSound in place, so they
                // are removed here first.
                if (currentState != 0) {
                    // If sleeping, wake up
                    if (currentState == 4) mob.m_20124_(Pose.STANDING);

                    mob.getPersistentData().m_128473_("SoundReactionTimer");
                    mob.getPersistentData().m_128473_("HasBlindSpot");
                    mob.getPersistentData().m_128473_("CanReachSound");

                    resetHearingState(mob);
                }
            } else {
                String activeBehavior = mob.getPersistentData().m_128461_("ActiveBehavior");
                int state = mob.getPersistentData().m_128451_("HearState");
                // If another behavior has taken over, the stored HearState is left untouched
                // rather than reset.
                boolean isValidState = "SOUND_INVESTIGATE".equals(activeBehavior) && (state == 1 || state == 2 || state == 5);

                if (state != 0 && isValidState) {
                    int timer = mob.getPersistentData().m_128451_("HearTimer");
                    // Only active investigation writes HearSourceUUID, and without the key this
                    // check is skipped. A source that is dead or not found in this server level
                    // ends the reaction.
                    if (mob.getPersistentData().m_128403_("HearSourceUUID")) {
                        UUID sourceId = mob.getPersistentData().m_128342_("HearSourceUUID");
                        Entity source = ((ServerLevel)mob.m_9236_()).m_8791_(sourceId);
                        if (source == null || !source.m_6084_()) {
                            mob.getPersistentData().m_128473_("SoundReactionTimer");
                            mob.getPersistentData().m_128473_("HasBlindSpot");
                            mob.getPersistentData().m_128473_("CanReachSound");
                            resetHearingState(mob);
                            return;
                        }
                    }

                    // HearState 1: walk to the stored sound. The startled pause comes first, then
                    // an unreachable sound is only watched until HearTimer runs out; otherwise the
                    // mob walks until it is within 3 blocks with a clear sightline, or the timer
                    // expires.
                    if (state == 1) {
                        double sx = mob.getPersistentData().m_128459_("SoundX");
                        double sy = mob.getPersistentData().m_128459_("SoundY");
                        double sz = mob.getPersistentData().m_128459_("SoundZ");
                        Vec3 soundPos = new Vec3(sx, sy, sz);
                        boolean canReach = mob.getPersistentData().m_128471_("CanReachSound");

                        // While the key exists the mob stays frozen and counts down one per tick
                        // without touching HearTimer; at 0 the key is removed and the walk starts,
                        // so from 15 the mob waits 15 ticks and moves on the 16th.
                        if (mob.getPersistentData().m_128441_("SoundReactionTimer")) {
                            int reactionTimer = mob.getPersistentData().m_128451_("SoundReactionTimer");
                            if (reactionTimer > 0) {
                                mob.m_21573_().m_26573_();
                                mob.m_21563_().m_24950_(sx, sy + 1.0, sz, 50.0f, 50.0f);
                                mob.getPersistentData().m_128405_("SoundReactionTimer", reactionTimer - 1);
                            } else {
                                mob.getPersistentData().m_128473_("SoundReactionTimer");
                                if (canReach) mob.m_21573_().m_26519_(sx, sy, sz, 1.0);
                            }
                            return;
                        }

                        // The old timer value is tested, so a timer of 100 gives 101 ticks of
                        // watching before the reset.
                        if (!canReach) {
                            mob.getPersistentData().m_128405_("HearTimer", timer - 1);
                            mob.m_21563_().m_24950_(sx, sy + 1.0, sz, 30.0f, 30.0f);
                            if (timer <= 0) resetHearingState(mob);
                            return;
                        }

                        double distSqr = mob.m_20238_(soundPos);
                        boolean arrivedOrTimedOut = false;

                        // The ray is cast only every tenth tick to limit cost, so arrival can be
                        // noticed up to 9 ticks late while the timeout is tested every tick.
                        if (mob.f_19797_ % 10 == 0) {
                            HitResult result = mob.m_9236_().m_45547_(new ClipContext(mob.m_146892_(), soundPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
                            boolean hasLineOfSight = result.m_6662_() == HitResult.Type.MISS;
                            if ((distSqr <= 9.0 && hasLineOfSight) || timer <= 0) arrivedOrTimedOut = true;
                        } else {
                            if (timer <= 0) arrivedOrTimedOut = true;
                        }

                        // On arrival the mob looks for a blind spot: up to eight 3-block rays at
                        // 45-degree steps from its current yaw, and at the first wall hit a point
                        // 2 blocks past the hit at foot height. The first point hasPath accepts
                        // becomes BlindX/Y/Z and is walked to at 0.85 speed; then HearState 2
                        // starts with a 240-tick timer and three yaws 120 degrees apart.
                        if (arrivedOrTimedOut) {
                            mob.m_21573_().m_26573_();
                            float currentYaw = mob.f_20885_;
                            Vec3 checkHidePos = null;
                            for (int i = 0; i < 8; i++) {
                                float angle = currentYaw + (i * 45);
                                float rad = (float) Math.toRadians(angle);
                                // Yaw 0 gives direction (0, 0, 1) and yaw 90 gives (-1, 0, 0).
                                Vec3 checkDir = new Vec3(-Math.sin(rad), 0, Math.cos(rad));

                                // Cast a short ray to find a nearby wall
                                Vec3 startCast = mob.m_20182_().m_82520_(0, 0.5, 0);
                                Vec3 endCast = startCast.m_82549_(checkDir.m_82490_(3.0));
                                HitResult hit = mob.m_9236_().m_45547_(new ClipContext(startCast, endCast, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));

                                if (hit.m_6662_() == HitResult.Type.BLOCK) {
                                    // Hit a wall; take a point past it
                                    Vec3 candidate = hit.m_82450_().m_82549_(checkDir.m_82490_(2.0));
                                    // The height is reset to the mob's feet so the candidate is
                                    // tested at its own level, not 0.5 up where the ray started.
                                    candidate = new Vec3(candidate.f_82479_, mob.m_20186_(), candidate.f_82481_);

                                    // Final check: Can we actually path there?
                                    if (hasPath(mob, candidate, mob, false)) {
                                        checkHidePos = candidate; break;
                                    }
                                }
                            }
                            if (checkHidePos != null) {
                                mob.getPersistentData().m_128379_("HasBlindSpot", true);
                                mob.getPersistentData().m_128347_("BlindX", checkHidePos.f_82479_); mob.getPersistentData().m_128347_("BlindY", checkHidePos.f_82480_); mob.getPersistentData().m_128347_("BlindZ", checkHidePos.f_82481_);
                                mob.m_21573_().m_26519_(checkHidePos.f_82479_, checkHidePos.f_82480_, checkHidePos.f_82481_, 0.85);
                            } else {
                                mob.getPersistentData().m_128379_("HasBlindSpot", false);
                            }
                            float[] yaws = { currentYaw, currentYaw + 120f, currentYaw + 240f };
                            mob.getPersistentData().m_128350_("InvYaw0", yaws[0]); mob.getPersistentData().m_128350_("InvYaw1", yaws[1]); mob.getPersistentData().m_128350_("InvYaw2", yaws[2]);
                            mob.getPersistentData().m_128405_("HearState", 2);
                            mob.getPersistentData().m_128405_("HearTimer", 240);
                        } else {
                            // When navigation reports done before arrival the investigation ends;
                            // otherwise the timer counts down and the path to the sound is
                            // reissued every 20 ticks when navigation is not in progress.
                            if (mob.m_21573_().m_26571_()) {
                                resetHearingState(mob);
                            } else {
                                mob.getPersistentData().m_128405_("HearTimer", timer - 1);
                                mob.m_21563_().m_24950_(sx, sy + 1.0, sz, 30.0f, 30.0f);
                                if (mob.f_19797_ % 20 == 0 && !mob.m_21573_().m_26572_()) mob.m_21573_().m_26519_(sx, sy, sz, 1.0);
                            }
                        }
                    } else if (state == 2) {
                        // HearState 2: look around until the timer ends. With a blind spot the mob
                        // first walks until within about 1.4 blocks (distance squared 2.0) or
                        // navigation is done, then records three fresh yaws from its facing there;
                        // without one it sweeps three 80-tick phases.
                        int newTimer = timer - 1; mob.getPersistentData().m_128405_("HearTimer", newTimer);
                        if (newTimer <= 0) { resetHearingState(mob); return; }
                        boolean hasBlindSpot = mob.getPersistentData().m_128471_("HasBlindSpot");
                        if (hasBlindSpot) {
                            double bx = mob.getPersistentData().m_128459_("BlindX"); double by = mob.getPersistentData().m_128459_("BlindY"); double bz = mob.getPersistentData().m_128459_("BlindZ");
                            if (mob.m_20275_(bx, by, bz) > 2.0 && !mob.m_21573_().m_26571_()) {
                                if (mob.f_19797_ % 10 == 0) mob.m_21573_().m_26519_(bx, by, bz, 0.85);
                                mob.m_21563_().m_24950_(bx, by + mob.m_20192_(), bz, 30.0f, 30.0f);
                            } else {
                                mob.m_21573_().m_26573_(); mob.getPersistentData().m_128379_("HasBlindSpot", false);
                                float newYaw = mob.f_20885_;
                                float[] yaws = { newYaw, newYaw + 120f, newYaw + 240f };
                                mob.getPersistentData().m_128350_("InvYaw0", yaws[0]); mob.getPersistentData().m_128350_("InvYaw1", yaws[1]); mob.getPersistentData().m_128350_("InvYaw2", yaws[2]);
                            }
                        } else {
                            mob.m_21573_().m_26573_();
                            float baseYaw;
                            // newTimer above 160 uses InvYaw0, above 80 InvYaw1, otherwise
                            // InvYaw2, one phase per stored yaw.
                            if (newTimer > 160) baseYaw = mob.getPersistentData().m_128457_("InvYaw0");
                            else if (newTimer > 80) baseYaw = mob.getPersistentData().m_128457_("InvYaw1");
                            else baseYaw = mob.getPersistentData().m_128457_("InvYaw2");
                            // Inside each phase the mob faces the base yaw, then 50 degrees one
                            // way, then 50 the other: newTimer 150 gives phaseTimer 70, so
                            // InvYaw1; 120 gives 40, so InvYaw1 minus 50; 100 gives 20, so InvYaw1
                            // plus 50.
                            int phaseTimer = newTimer % 80; float targetYaw = baseYaw;
                            if (phaseTimer > 60) targetYaw = baseYaw;
                            else if (phaseTimer > 30) targetYaw = baseYaw - 50.0f;
                            else targetYaw = baseYaw + 50.0f;
                            // The yaw is wrapped into the -180 to 180 range and written to
                            // rotation, body and head together so the turn is immediate.
                            targetYaw = Mth.m_14177_(targetYaw);
                            mob.m_146922_(targetYaw); mob.m_5618_(targetYaw); mob.m_5616_(targetYaw);
                            double rad = Math.toRadians(targetYaw);
                            // The look target lies 6 blocks along the new yaw at eye height, using
                            // the same sine and cosine convention as the blind-spot rays.
                            double lx = mob.m_20185_() - Math.sin(rad) * 6.0; double lz = mob.m_20189_() + Math.cos(rad) * 6.0;
                            mob.m_21563_().m_24950_(lx, mob.m_20188_(), lz, 30.0f, 30.0f);
                        }
                    } else if (state == 5) {
                        // HearState 5 holds still and faces just above the sound while more than
                        // 20 ticks remain, then resets at 0; from 80 that gives 59 ticks of
                        // staring and 20 free ticks.
                        int newTimer = timer - 1;
                        mob.getPersistentData().m_128405_("HearTimer", newTimer);
                        if (newTimer <= 0) { resetHearingState(mob); return; }
                        if (newTimer > 20) {
                            double sx = mob.getPersistentData().m_128459_("SoundX"); double sy = mob.getPersistentData().m_128459_("SoundY"); double sz = mob.getPersistentData().m_128459_("SoundZ");
                            mob.m_21573_().m_26573_(); mob.m_21563_().m_24950_(sx, sy + 0.5, sz, 10.0f, 10.0f);
                        }
                    }
                }
            }

            // Footstep logic
            if (!HearingConfig.ENABLE_FOOTSTEP_HEARING.get()) return;
            // Every 10 ticks an awake mob whose navigation is in progress and that is not
            // crouching emits footstep noise with itself as the source; createNoise skips the
            // source as a listener.
            if (mob.f_19797_ % 10 == 0 && !mob.m_5803_() && mob.m_21573_().m_26572_() && !mob.m_6047_()) {
                double radius = HearingConfig.FOOTSTEP_RADIUS.get();
                createNoise(mob.m_9236_(), mob.m_20182_(), radius, mob, false);
            }
        }
    }

    /**
     * Player movement noise, checked every 10 ticks at the end of each server-side player tick for
     * players that are neither spectators nor in creative.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().m_5776_()) {
            if (!HearingConfig.ENABLE_PLAYER_RUN_HEARING.get()) return;
            Player player = event.player;
            if (player.f_19797_ % 10 == 0 && !player.m_5833_() && !player.m_7500_()) {
                // Only horizontal velocity counts, so falling or jumping in place is silent; 0.005
                // squared is about 0.07 blocks per tick.
                Vec3 delta = player.m_20184_(); double horizontalSpeedSqr = delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_;
                // In water any horizontal motion above that threshold makes noise, with the larger
                // configured radius when sprinting; on land only sprinting is checked, so walking
                // makes none.
                if (player.m_20069_()) {
                    if (horizontalSpeedSqr > 0.005) {
                        double waterRadius = player.m_20142_() ? HearingConfig.SWIMMING_SPRINT_RADIUS.get() : HearingConfig.SWIMMING_NORMAL_RADIUS.get();
                        createNoise(player.m_9236_(), player.m_20182_(), waterRadius, player, false);
                    }
                } else if (player.m_20142_()) {
                    // LS_WasInAir remembers that the last sprint check found the player off the
                    // ground, so the next grounded check counts as a landing.
                    boolean wasInAir = player.getPersistentData().m_128471_("LS_WasInAir");
                    if (player.m_20096_()) {
                        // The block half a block below the feet is the one stepped on; a block in
                        // the tag also tested by the break, click and fall handlers mutes the
                        // sprint.
                        BlockPos blockUnder = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.5, player.m_20189_());
                        if (player.m_9236_().m_46805_(blockUnder)) {
                            BlockState stateUnder = player.m_9236_().m_8055_(blockUnder);
                            if (!stateUnder.m_204336_(BlockTags.f_13089_)) {
                                // Silent sprinting makes no noise
                                boolean isSilent = SilentSprintHandler.isSprintingSilently(player);
                                if (!isSilent && (wasInAir || player.f_19797_ % 10 == 0)) {
                                    createNoise(player.m_9236_(), player.m_20182_(), HearingConfig.SPRINTING_RADIUS.get(), player, false);
                                }
                            }
                        }
                        // The flag is written only while sprinting on land, so walking, swimming
                        // or standing leave it as it was.
                        player.getPersistentData().m_128379_("LS_WasInAir", false);
                    } else { player.getPersistentData().m_128379_("LS_WasInAir", true); }
                }
            }
        }
    }

    /**
     * Breaking a block makes noise at its centre unless the player is crouching or the block is in
     * the muting tag.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!HearingConfig.ENABLE_PLAYER_BLOCK_BREAK_HEARING.get()) return;
        if (event.getLevel().m_5776_() || event.getPlayer() == null) return;
        Player player = event.getPlayer();
        if (player.m_6047_()) return;
        BlockState brokenState = event.getState();
        if (brokenState.m_204336_(BlockTags.f_13089_)) return;
        createNoise(player.m_9236_(), Vec3.m_82512_(event.getPos()), HearingConfig.BLOCK_BREAK_RADIUS.get(), player, false);
    }

    /**
     * Right-clicking makes noise only for blocks with a block entity or of the listed types, and
     * not while crouching or on the muting tag.
     */
    @SubscribeEvent
    public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
        if (!HearingConfig.ENABLE_PLAYER_BLOCK_INTERACT_HEARING.get()) return;
        if (event.getLevel().m_5776_()) return;
        Player player = event.getEntity();
        if (player == null || player.m_6047_()) return;
        BlockState clickedState = event.getLevel().m_8055_(event.getPos());
        Block block = clickedState.m_60734_();
        boolean isInteractive = clickedState.m_155947_() || block instanceof DoorBlock || block instanceof TrapDoorBlock ||
                                block instanceof ButtonBlock || block instanceof LeverBlock || block instanceof FenceGateBlock ||
                                block instanceof NoteBlock || block instanceof JukeboxBlock || block instanceof BellBlock ||
                                block instanceof RepeaterBlock || block instanceof ComparatorBlock || block instanceof DaylightDetectorBlock ||
                                block instanceof BedBlock || block instanceof ComposterBlock || block instanceof AbstractCauldronBlock ||
                                block instanceof SweetBerryBushBlock || block instanceof RespawnAnchorBlock || block instanceof CampfireBlock ||
                                block instanceof DragonEggBlock;

        if (isInteractive && !clickedState.m_204336_(BlockTags.f_13089_)) {
            createNoise(player.m_9236_(), Vec3.m_82512_(event.getPos()), HearingConfig.BLOCK_INTERACT_RADIUS.get(), player, false);
        }
    }

    /**
     * Any projectile impact with a living owner makes noise at the impact point, with isProjectile
     * set so createNoise counts projectile spam; the owner is the source, so listeners judge the
     * shooter, not the projectile.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (event.getEntity() == null || event.getEntity().m_9236_().m_5776_()) return;
        if (event.getEntity() instanceof Projectile projectile) {
            if (projectile.m_19749_() instanceof LivingEntity owner) {
                createNoise(projectile.m_9236_(), projectile.m_20182_(), HearingConfig.PROJECTILE_RADIUS.get(), owner, true);
            }
        }
    }

    /**
     * Falls of more than 3 blocks make noise whose radius is base plus distance times multiplier,
     * capped: with base 4, multiplier 1 and cap 16, a 6-block fall gives 10 and a 20-block fall is
     * capped at 16.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!HearingConfig.ENABLE_FALL_HEARING.get()) return;
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (event.getDistance() > 3.0f) {
            // The landing block is taken 0.1 below the feet; landing on the muting tag is silent
            // and also skips the particles.
            BlockPos landPos = BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() - 0.1, entity.m_20189_());
            BlockState landState = entity.m_9236_().m_8055_(landPos);
            if (landState.m_204336_(BlockTags.f_13089_)) return;
            double baseRadius = HearingConfig.FALL_BASE_RADIUS.get() + (event.getDistance() * HearingConfig.FALL_RADIUS_MULTIPLIER.get());
            double finalRadius = Math.min(baseRadius, HearingConfig.FALL_RADIUS_MAX_CAP.get());
            createNoise(entity.m_9236_(), entity.m_20182_(), finalRadius, entity, false);
            if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123777_, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 2, 0.1D, 0.0D, 0.1D, 0.02D);
            }
        }
    }
}
