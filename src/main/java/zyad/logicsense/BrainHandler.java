/*
 * Server-side mob awareness driven by Forge events. Damage, targeting and death events call
 * broadcastAlert, which picks nearby receivers by faction and by hearing or sight, then pushes
 * each one into a panic or pursuit state through LogicsenseStateManager. A mob's death leaves a
 * corpse record and a blood marker per dimension, and other mobs later find these markers in
 * checkForBlood and either investigate or flee. Per-mob state lives in the entity's persistent NBT
 * under ls_ and a few other keys. onLivingTick counts those timers down and runs the investigation
 * phases, panic flight and the staggered processBrainEngine, while onLevelTick ages, moves or
 * drops corpses and ModNetwork keeps clients in step.
 */
package zyad.logicsense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.GlowSquid;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "logicsense", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BrainHandler {

    /**
     * True when the state has either of two block tags or is one of two specific blocks.
     * findGroundForBlood accepts such a block as ground even when it is not a full cube, and
     * onLivingDeath scales a corpse's lifetime by CORPSE_SOFT_BLOCK_MULTIPLIER when it lies on
     * one.
     */
    private static boolean isSoftBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13089_) ||
                state.m_204336_(BlockTags.f_215838_) ||
                state.m_60713_(Blocks.f_50335_) ||
                state.m_60713_(Blocks.f_152544_);
    }

    /**
     * A block counts as a slab either by tag or by being a SlabBlock, so slabs without the tag
     * still pass. findGroundForBlood uses this as its third accepted ground shape.
     */
    private static boolean isSlabBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13031_) ||
                state.m_60734_() instanceof SlabBlock;
    }

    /**
     * Per-EntityType answer caches. Each is filled on first query by computeIfAbsent and is never
     * cleared, so the answer computed from the first mob seen of a type holds for every later mob
     * of that type for the life of the class.
     */
    private static final Map<EntityType<?>, Boolean> DEFENSELESS_CACHE = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, Boolean> DEAF_CACHE = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, Boolean> VILLAGER_CACHE = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, Boolean> ILLAGER_CACHE = new ConcurrentHashMap<>();
    /**
     * Unlike the caches above, these two are computed purely from a type's registry id, because a
     * blood marker carries only the victim's EntityType and no live entity.
     */
    private static final Map<EntityType<?>, Boolean> VILLAGER_TYPE_CACHE = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, Boolean> ILLAGER_TYPE_CACHE = new ConcurrentHashMap<>();

    /**
     * Defenseless means the mob's f_22281_ attribute instance is absent or its m_22135_ value is 0
     * or less. Because the answer is cached per type, a later mob with a changed attribute does
     * not change it. Throughout this class, defenseless mobs panic where other mobs pursue.
     */
    private static boolean isDefenseless(Mob mob) {
        return DEFENSELESS_CACHE.computeIfAbsent(mob.m_6095_(), type -> {
            AttributeInstance attr = mob.m_21051_(Attributes.f_22281_);
            return attr == null || attr.m_22135_() <= 0.0;
        });
    }

    /**
     * Looks up the type's registry id as a string in LogicSenseLib.DEAF_MOBS; a type with no
     * registry key is never deaf. broadcastAlert uses this to deny hearing, but a deaf mob can
     * still be alerted by sight.
     */
    private static boolean isDeafMob(Mob mob) {
        return DEAF_CACHE.computeIfAbsent(mob.m_6095_(), type -> {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            return id != null && LogicSenseLib.DEAF_MOBS.contains(id.toString());
        });
    }

    /**
     * Villager faction covers AbstractVillager and IronGolem instances, any type whose registry
     * path contains "golem", and one exact namespace-and-path pair for a guard type. A null entity
     * is in no faction. The instanceof checks run on whichever entity is first passed for the
     * type, and that result is then cached.
     */
    public static boolean isVillagerFaction(LivingEntity e) {
        if (e == null) return false;
        EntityType<?> type = e.m_6095_();
        return VILLAGER_CACHE.computeIfAbsent(type, t -> {
            if (e instanceof AbstractVillager || e instanceof IronGolem) return true;
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(t);
            if (id == null) return false;
            boolean isRealGuard = id.m_135827_().equals("guardvillagers") && id.m_135815_().equals("guard");
            return isRealGuard || id.m_135815_().contains("golem");
        });
    }

    /**
     * The villager test runs first, so a type matching both tests is kept out of the illager side
     * and the two factions never overlap. Villager-faction entities return here without touching
     * ILLAGER_CACHE. Matches come from instance checks or from substrings of the registry path.
     */
    public static boolean isIllagerFaction(LivingEntity e) {
        if (e == null) return false;
        if (isVillagerFaction(e)) return false;
        EntityType<?> type = e.m_6095_();
        return ILLAGER_CACHE.computeIfAbsent(type, t -> {
            if (e instanceof AbstractIllager || e instanceof Ravager || e instanceof Witch ||
                    e instanceof Evoker || e instanceof Vindicator || e instanceof Vex) {
                return true;
            }
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(t);
            if (id == null) return false;
            String namespace = id.m_135827_();
            String path = id.m_135815_();
            // The second test is needed because "villager" itself contains "illager". A path
            // "villager" passes the first contains but fails !contains("villager"), while a path
            // like "illager_x" passes both.
            boolean vanilla = (path.contains("illager") && !path.contains("villager"))
                    || path.contains("pillage") || path.contains("evoker")
                    || path.contains("vindicator") || path.contains("ravager")
                    || path.contains("vex");
            // These substrings count in any namespace, so any type whose path contains "heavy"
            // joins the illager faction. The words archer, guard and captain count only inside the
            // one namespace named here.
            boolean modded = path.contains("legioner") || path.contains("skirmisher")
                    || path.contains("bastioneer") || path.contains("heavy")
                    || (namespace.equals("it_takes_a_pillage") &&
                    (path.contains("archer") || path.contains("guard") || path.contains("captain")));
            return vanilla || modded;
        });
    }

    /**
     * Neutral is the leftover group: never players, villagers or illagers. It is then either
     * listed by full id string in LogicSenseLib.SPECIAL_NEUTRAL_MOBS or an instance of NeutralMob.
     * Unlike the faction tests, this one is not cached and does a registry lookup on every call.
     */
    private static boolean isNeutralFaction(LivingEntity e) {
        if (e == null || e instanceof Player || isVillagerFaction(e) || isIllagerFaction(e)) return false;
        ResourceLocation loc = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        String id = loc != null ? loc.toString() : "";
        if (LogicSenseLib.SPECIAL_NEUTRAL_MOBS.contains(id)) return true;
        return e instanceof NeutralMob;
    }

    /**
     * Type-only counterpart of isVillagerFaction, used for blood markers. The !guardian test
     * matters because "guardian" contains "guard"; without it, a guardian victim would count as
     * villager blood. Any path containing "villager" matches, which reaches wider than the
     * instanceof test on live entities.
     */
    private static boolean isVillagerType(EntityType<?> type) {
        return VILLAGER_TYPE_CACHE.computeIfAbsent(type, t -> {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(t);
            if (id == null) return false;
            String path = id.m_135815_();
            return path.contains("villager") || path.contains("golem") || (path.contains("guard") && !path.contains("guardian"));
        });
    }

    /**
     * Type-only illager test for blood markers. It mirrors the path rules of isIllagerFaction but
     * also matches "witch", since there is no Witch instance to check here.
     */
    private static boolean isIllagerType(EntityType<?> type) {
        return ILLAGER_TYPE_CACHE.computeIfAbsent(type, t -> {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(t);
            if (id == null) return false;
            String path = id.m_135815_();
            String namespace = id.m_135827_();
            boolean vanilla = (path.contains("illager") && !path.contains("villager")) || path.contains("pillager") || path.contains("evoker")
                    || path.contains("vindicator") || path.contains("ravager") || path.contains("vex")
                    || path.contains("witch");
            boolean modded = path.contains("legioner") || path.contains("skirmisher") || path.contains("bastioneer")
                    || path.contains("heavy") || (namespace.equals("it_takes_a_pillage") &&
                    (path.contains("archer") || path.contains("guard") || path.contains("captain")));
            return vanilla || modded;
        });
    }

    /**
     * Describes how a corpse looks to clients: an RGB tint with channels from 0 to 1, plus an
     * optional item and an optional texture, either of which may be null. The three-float
     * constructor leaves both null; the item constructor uses a tint of 1, 1, 1.
     */
    public static class CorpseVisual {
        public final float r, g, b; public final Item item; public final ResourceLocation texture;
        public CorpseVisual(float r, float g, float b) { this(r, g, b, null, null); }
        public CorpseVisual(Item item) { this(1.0f, 1.0f, 1.0f, item, null); }
        public CorpseVisual(float r, float g, float b, ResourceLocation texture) { this(r, g, b, null, texture); }
        public CorpseVisual(float r, float g, float b, Item item, ResourceLocation texture) {
            this.r = r; this.g = g; this.b = b; this.item = item; this.texture = texture;
        }
    }
    /**
     * One stored corpse. pos is the block above the ground block, and deathTime is the level time
     * from m_46467_ at death. onLevelTick drops the corpse once now minus deathTime exceeds
     * lifetime. yOffset is the ground's top height minus 1, e.g. -0.5 over a shape whose top is at
     * 0.5.
     */
    public static class CorpseData {
        public final BlockPos pos; public final long deathTime; public final EntityType<?> entityType; public final CorpseVisual visual; public final float yOffset; public final int lifetime;
        public CorpseData(BlockPos pos, long deathTime, EntityType<?> entityType, CorpseVisual visual, float yOffset, int lifetime) {
            this.pos = pos; this.deathTime = deathTime; this.entityType = entityType; this.visual = visual; this.yOffset = yOffset; this.lifetime = lifetime;
        }
    }
    /**
     * AI-side twin of a CorpseData at the same position. checkForBlood reads victimType to decide
     * whether the blood belongs to the looker's side. The three-argument constructor reads
     * CORPSE_LIFETIME when it is built.
     */
    public static class BloodMarker {
        public final BlockPos pos; public final long creationTime; public final EntityType<?> victimType; public final int lifetime;
        public BloodMarker(BlockPos pos, long creationTime, EntityType<?> victimType, int lifetime) {
            this.pos = pos; this.creationTime = creationTime; this.victimType = victimType; this.lifetime = lifetime;
        }
        public BloodMarker(BlockPos pos, long creationTime, EntityType<?> victimType) {
            this(pos, creationTime, victimType, BrainConfig.CORPSE_LIFETIME.get());
        }
    }

    /**
     * Corpses keyed by dimension, then by block position. Because the key is the position, a
     * second death that resolves to the same block replaces the first corpse. onLivingDeath,
     * onLevelTick, brushing and block breaking keep the keys of this map and the blood map in
     * step.
     */
    public static final Map<ResourceKey<Level>, Map<BlockPos, CorpseData>> CORPSES_BY_DIMENSION = new ConcurrentHashMap<>();
    /**
     * Blood markers mirror CORPSES_BY_DIMENSION position for position. Mobs search only this map,
     * while clients are synced only from the corpse map.
     */
    public static final Map<ResourceKey<Level>, Map<BlockPos, BloodMarker>> BLOOD_MARKERS_BY_DIMENSION = new ConcurrentHashMap<>();

    /**
     * Maps a threat's UUID to the UUID of the mob leading against it. manageLeadership writes
     * entries, and onLivingDeath drops the entry when the threat itself dies.
     */
    private static final Map<UUID, UUID> THREAT_LEADERS = new ConcurrentHashMap<>();

    /**
     * Horizontal offsets for toggleDoors. Combined with y from -1 to 1, they scan a 5 by 3 by 5
     * box of 75 positions around the given block.
     */
    private static final int[] DOOR_OFFSETS = {-2, -1, 0, 1, 2};

    /**
     * Phase 2 of an investigation, called each tick from onLivingTick while ls_investigatePhase is
     * 2 and ls_investigateTicks is positive. If the mob's m_5448_ is a player it can see, every
     * investigation and alert timer is reset and nothing else happens. Otherwise the method counts
     * down, halts navigation and horizontal motion, and turns the body through a sweep of angles
     * around ls_currentSpinYaw.
     */
    private static void performInvestigationScan(Mob mob, CompoundTag data) {
        if (mob.m_5448_() instanceof Player player && VisionHandler.canMobSeeTarget(mob, player)) {
            data.m_128405_("ls_investigatePhase", 0);
            data.m_128405_("ls_investigateTicks", 0);
            data.m_128405_("ls_pursuitTicks", 0);
            data.m_128405_("ls_alertTicks", 0);
            data.m_128405_("AlertTicks", 0);
            return;
        }
        // Only this method counts ls_investigateTicks down during phase 2, because onLivingTick
        // returns straight after calling it and skips its own timers.
        int invTicks = data.m_128451_("ls_investigateTicks") - 1;
        data.m_128405_("ls_investigateTicks", invTicks);
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
        mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);

        // The try lets the scan go on even if erasing either memory throws.
        try {
            mob.m_6274_().m_21936_(MemoryModuleType.f_26371_);
            mob.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        } catch (Exception ignored) {}

        float baseYaw = data.m_128457_("ls_currentSpinYaw");
        float targetYaw = baseYaw;

        // The sweep angle depends on the ticks left. Starting from 100: ticks 99 to 91 face 45
        // degrees one way, 90 to 61 face 45 degrees the other way, 60 to 31 face +135, and 30 down
        // to 0 face -135. A scan started at 80 by handlePursuitAndSearch skips the first leg.
        if (invTicks > 90) {
            targetYaw = baseYaw - 45f;
        } else if (invTicks > 60) {
            targetYaw = baseYaw + 45f;
        } else if (invTicks > 30) {
            targetYaw = baseYaw + 135f;
        } else {
            targetYaw = baseYaw - 135f;
        }

        targetYaw = Mth.m_14177_(targetYaw);

        float currentBodyYaw = mob.f_20883_;
        float bodyDiff = Mth.m_14177_(targetYaw - currentBodyYaw);
        float maxStep = BrainConfig.INVESTIGATION_SPIN_SPEED.get().floatValue();
        // The turn per tick is capped at INVESTIGATION_SPIN_SPEED and keeps the sign of the
        // difference. With a cap of 10, a difference of -30 gives a step of -10 and a difference
        // of 4 gives 4, so the body never overshoots the target angle.
        float step = Math.signum(bodyDiff) * Math.min(maxStep, Math.abs(bodyDiff));

        float newBodyYaw = Mth.m_14177_(currentBodyYaw + step);

        mob.m_146922_(newBodyYaw);
        mob.m_5618_(newBodyYaw);

        // The look point lies 6 blocks out along targetYaw, using the same yaw convention as
        // onLivingTick: yaw 0 gives lookX equal to the mob's x and lookZ 6 more than its z. The
        // head aims at the sweep angle while the body is still turning toward it.
        double rad = Math.toRadians(targetYaw);
        double lookX = mob.m_20185_() - Math.sin(rad) * 6.0;
        double lookZ = mob.m_20189_() + Math.cos(rad) * 6.0;
        mob.m_21563_().m_24950_(lookX, mob.m_20188_(), lookZ, 15f, 15f);

        // When the sweep runs out, the mob returns to IDLE and its pursuit and alert timers are
        // zeroed, so handlePursuitAndSearch does not restart the investigation.
        if (invTicks <= 0) {
            LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE);
            data.m_128405_("ls_pursuitTicks", 0);
            data.m_128405_("ls_investigatePhase", 0);
            data.m_128405_("ls_alertTicks", 0);
            data.m_128405_("AlertTicks", 0);
        }
    }

    /**
     * Runs from onLivingTick once every 10 ticks per mob, on the tick where f_19797_ mod 10 equals
     * the absolute entity id mod 10, which spreads many mobs' work over different ticks. Inside,
     * the order is: blood check, alert broadcast, fear spread, then panic or pursuit handling for
     * the active behavior.
     */
    private static void processBrainEngine(Mob mob, ServerLevel level, CompoundTag data) {
        // Blood is checked on only half of the engine calls. For id 47 the engine runs at ticks 7,
        // 17, 27 and so on, but this check also needs tick mod 20 to equal 7, so only ticks 7, 27
        // and 47 pass.
        if (mob.f_19797_ % 20 == Math.abs(mob.m_19879_()) % 20 && BrainConfig.ENABLE_CORPSE_BLOOD_SYSTEM.get()) {
            checkForBlood(mob, level, data);
        }
        // A mob with a live m_5448_ re-announces it on every engine pass, and broadcastAlert's own
        // cooldown limits how often that reaches others. A defenseless mob without one searches a
        // box inflated by 16 every 20 ticks for something visible that it fears, and reports only
        // the first match in list order.
        if (BrainConfig.ENABLE_ALERT_AND_FEAR_SYSTEM.get()) {
            if (mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
                broadcastAlert(mob, level, mob.m_5448_(), mob.m_5448_().m_20182_());
            } else if (isDefenseless(mob) && mob.f_19797_ % 20 == Math.abs(mob.m_19879_()) % 20) {
                List<LivingEntity> threats = level.m_6443_(LivingEntity.class, mob.m_20191_().m_82400_(16.0),
                        e -> e.m_6084_() && hasFearIntent(mob, e) && VisionHandler.canMobSeeTarget(mob, e));
                if (!threats.isEmpty()) {
                    LivingEntity threat = threats.get(0);
                    broadcastAlert(mob, level, threat, threat.m_20182_());
                }
            }
        }
        // While ls_panicTicks is positive, a mob spreads fear to its allies at most once per 100
        // units of level time, tracked in ls_lastFearBroadcast.
        if (BrainConfig.ENABLE_ALERT_AND_FEAR_SYSTEM.get() && data.m_128451_("ls_panicTicks") > 0) {
            long lastFear = data.m_128454_("ls_lastFearBroadcast");
            if (level.m_46467_() - lastFear >= 100) {
                spreadFear(mob, level);
                data.m_128356_("ls_lastFearBroadcast", level.m_46467_());
            }
        }
        String activeBehavior = data.m_128461_("ActiveBehavior");
        // The defenseless test means a capable mob left in PANIC_FLEE is not moved by this call.
        if (BrainConfig.ENABLE_PANIC_AND_SHELTER_SYSTEM.get() && "PANIC_FLEE".equals(activeBehavior) && isDefenseless(mob)) {
            handlePanicFleeing(mob, level, data);
        }
        // CORPSE_CHECK is both the blood investigation state and the pursuit state set by
        // triggerPursuitBehavior, so capable mobs handle either case through
        // handlePursuitAndSearch.
        if (!isDefenseless(mob) && "CORPSE_CHECK".equals(activeBehavior)) {
            handlePursuitAndSearch(mob, data);
        }
    }

    /**
     * Finds the nearest visible ally-faction blood marker and reacts to it. A mob that already has
     * an m_5448_ skips the search. The reach is BLOOD_VISIBILITY_RANGE times 0.6, so a range of 20
     * gives 12 blocks and a squared limit of 144.
     */
    private static void checkForBlood(Mob mob, ServerLevel level, CompoundTag data) {
        if (mob.m_5448_() != null) return;
        Map<BlockPos, BloodMarker> bloodMap = BLOOD_MARKERS_BY_DIMENSION.get(level.m_46472_());
        if (bloodMap == null || bloodMap.isEmpty()) return;
        Vec3 eyePos = mob.m_146892_();
        final double BLOOD_VIS_FACTOR = 0.6;
        double maxBloodDist = BrainConfig.BLOOD_VISIBILITY_RANGE.get() * BLOOD_VIS_FACTOR;
        double maxDistSq = maxBloodDist * maxBloodDist;
        BlockPos nearest = null;
        double nearestDistSq = maxDistSq;
        boolean isInvestigating = data.m_128451_("ls_pursuitTicks") > 0;
        Vec3 currentPursuit = new Vec3(data.m_128459_("ls_pursuitX"), data.m_128459_("ls_pursuitY"), data.m_128459_("ls_pursuitZ"));
        Vec3 ignoredBlood = new Vec3(data.m_128459_("ls_ignoreBloodX"), data.m_128459_("ls_ignoreBloodY"), data.m_128459_("ls_ignoreBloodZ"));
        // Candidates are rejected cheapest test first: squared distance, then the pursued and
        // ignored points, then faction, then a 150 degree field of view, and last a block ray. A
        // marker closer than the current best replaces it only if the ray misses, so the winner is
        // the nearest marker that passes every test.
        for (Map.Entry<BlockPos, BloodMarker> entry : bloodMap.entrySet()) {
            BlockPos pos = entry.getKey();
            BloodMarker marker = entry.getValue();
            double d = pos.m_203193_(mob.m_20182_());
            if (d > maxDistSq || d >= nearestDistSq) continue;
            Vec3 bloodPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5);
            // Markers within squared distance 2 of the current pursuit point are skipped, so the
            // mob does not retarget the spot it is already walking to. ls_ignoreBlood holds a
            // marker the mob has already reached or witnessed.
            if (isInvestigating && bloodPos.m_82557_(currentPursuit) < 2.0) continue;
            if (bloodPos.m_82557_(ignoredBlood) < 2.0) continue;
            if (!isBloodOfAllyFaction(mob, marker.victimType)) continue;
            if (!ModLogicUtils.isWithinFOV(mob, bloodPos, 150.0)) continue;
            HitResult result = level.m_45547_(new ClipContext(eyePos, bloodPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
            if (result.m_6662_() == HitResult.Type.MISS) { nearestDistSq = d; nearest = pos; }
        }
        if (nearest == null) return;
        Vec3 bloodPos = new Vec3(nearest.m_123341_() + 0.5, nearest.m_123342_() + 0.1, nearest.m_123343_() + 0.5);
        // Defenseless mobs panic away from the blood, while others switch to CORPSE_CHECK toward
        // it. In both cases data changes only when tryTransitionTo accepts the new state, and both
        // then send a corpse alert with no threat.
        if (isDefenseless(mob)) {
            if (LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.PANIC_FLEE)) {
                data.m_128405_("ls_investigatePhase", 0);
                data.m_128405_("ls_investigateTicks", 0);
                data.m_128405_("ls_lazyLookTicks", 0);
                // The config bounds are put in order first, so reversed values such as 200 and 100
                // still give min 100 and max 200. maxPanic + 1 is passed as the upper argument,
                // and 100 more ticks are always added.
                int minPanic = Math.min(BrainConfig.PANIC_FLEE_DURATION_BASE_MIN.get(), BrainConfig.PANIC_FLEE_DURATION_BASE_MAX.get());
                int maxPanic = Math.max(BrainConfig.PANIC_FLEE_DURATION_BASE_MIN.get(), BrainConfig.PANIC_FLEE_DURATION_BASE_MAX.get());
                int duration = mob.m_217043_().m_216339_(minPanic, maxPanic + 1) + 100;
                data.m_128405_("ls_panicTicks", duration);
                data.m_128347_("ls_dangerX", bloodPos.f_82479_);
                data.m_128347_("ls_dangerY", bloodPos.f_82480_);
                data.m_128347_("ls_dangerZ", bloodPos.f_82481_);
                broadcastAlert(mob, level, null, bloodPos, true);
            }
        } else {
            if (LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.CORPSE_CHECK)) {
                data.m_128405_("ls_investigatePhase", 0);
                data.m_128405_("ls_investigateTicks", 0);
                data.m_128405_("ls_lazyLookTicks", 0);
                data.m_128347_("ls_pursuitX", bloodPos.f_82479_);
                data.m_128347_("ls_pursuitY", bloodPos.f_82480_);
                data.m_128347_("ls_pursuitZ", bloodPos.f_82481_);
                // Pursuit lasts 320 ticks, ls_alertTicks 400 and AlertTicks 600. AttenuationTicks
                // is ATTENUATION_DURATION times 20, so 3 becomes 60. triggerPursuitBehavior sets
                // the same values.
                data.m_128405_("ls_pursuitTicks", 320);
                data.m_128405_("ls_alertTicks", 400);
                data.m_128405_("AlertTicks", 600);
                data.m_128405_("AttenuationTicks", (int)(VisionConfig.ATTENUATION_DURATION.get() * 20));
                broadcastAlert(mob, level, null, bloodPos, true);
            }
        }
    }

    /**
     * Blood counts as an ally's in three cases: the looker is villager faction and the victim type
     * is villager-like; the same holds for illagers; or the two types are identical. A null mob or
     * victim type gives false.
     */
    private static boolean isBloodOfAllyFaction(Mob mob, EntityType<?> victimType) {
        if (mob == null || victimType == null) return false;
        if (isVillagerFaction(mob) && isVillagerType(victimType)) return true;
        if (isIllagerFaction(mob) && isIllagerType(victimType)) return true;
        return mob.m_6095_() == victimType;
    }

    /**
     * Non-corpse form of the alert, used for threats that are fought or seen.
     */
    private static void broadcastAlert(Mob sender, Level level, @Nullable LivingEntity threat, Vec3 location) {
        broadcastAlert(sender, level, threat, location, false);
    }

    /**
     * Sends an alert from sender about a threat and/or a location to nearby mobs. A capable sender
     * may only report a threat that is its own m_5448_ or m_21188_; defenseless senders and alerts
     * with no threat skip that rule. The sender is limited by ALERT_BROADCAST_COOLDOWN and each
     * receiver by a gap of 20. Receivers are then filtered by faction and by hearing, by seeing
     * the threat, or (for corpse alerts) by seeing the location, before being routed to panic,
     * pursuit or protector suspicion.
     */
    private static void broadcastAlert(Mob sender, Level level, @Nullable LivingEntity threat, Vec3 location, boolean isCorpseAlert) {
        if (!BrainConfig.ENABLE_ALERT_AND_FEAR_SYSTEM.get()) return;
        if (threat != null && !isDefenseless(sender) && sender.m_5448_() != threat && sender.m_21188_() != threat) return;
        CompoundTag data = sender.getPersistentData();
        long currentTime = level.m_46467_();
        // The cooldown stamp is written before any receiver is found, so an alert that reaches no
        // one still blocks the sender's next alert for the full cooldown.
        if (currentTime - data.m_128454_("ls_lastBroadcastTime") < BrainConfig.ALERT_BROADCAST_COOLDOWN.get()) return;
        data.m_128356_("ls_lastBroadcastTime", currentTime);
        double range = BrainConfig.HEARING_RANGE.get();
        AABB box = sender.m_20191_().m_82400_(range);
        // Candidates come from a box inflated by HEARING_RANGE, excluding the sender, mobs failing
        // m_6084_ and mobs passing m_5803_. The box corners reach farther than the range, which
        // the squared distance test below trims.
        List<Mob> mobs = level.m_6443_(Mob.class, box, e -> e != sender && e.m_6084_() && !e.m_5803_());
        final boolean senderVillager = isVillagerFaction(sender);
        final boolean senderIllager = isIllagerFaction(sender);
        // Neutral is tested only when the sender is in neither faction. Faction senders and
        // senders in no group use isAlly below, while neutral senders reach only neutral receivers
        // of their own type.
        final boolean senderNeutral = !senderVillager && !senderIllager && isNeutralFaction(sender);
        int receiversCount = 0;
        for (Mob ally : mobs) {
            CompoundTag allyData = ally.getPersistentData();
            if (allyData.m_128451_("ls_ignoreTicks") > 0) continue;
            if (threat != null && ally.m_7307_(threat)) continue;
            // The receive stamp is written before the faction check, so a mob that is then skipped
            // as a non-ally is also shielded from any other alert for the next 20 units.
            if (currentTime - allyData.m_128454_("ls_lastAlertReceived") < 20) continue;
            allyData.m_128356_("ls_lastAlertReceived", currentTime);
            boolean shouldAlert = false;
            if (senderVillager || senderIllager) {
                if (isAlly(sender, ally)) shouldAlert = true;
            } else if (senderNeutral) {
                if (isNeutralFaction(ally) && sender.m_6095_().equals(ally.m_6095_())) shouldAlert = true;
            } else {
                if (isAlly(sender, ally)) shouldAlert = true;
            }
            if (!shouldAlert) continue;
            boolean isDeaf = isDeafMob(ally);
            boolean inHearingRange = ally.m_20280_(sender) <= range * range;
            boolean canSeeThreat = (threat != null && VisionHandler.canMobSeeTarget(ally, threat));
            boolean canSeeCorpse = false;
            // A corpse is seen when a block ray from the receiver's eyes to 0.1 above the location
            // is clear and the angle between the receiver's view vector and that ray is at most 75
            // degrees. The dot product is clamped to the range -1 to 1 so that rounding never
            // hands Math.acos a value outside its domain, where it would return NaN.
            if (isCorpseAlert && location != null) {
                Vec3 eyePos = ally.m_146892_();
                Vec3 corpsePos = new Vec3(location.f_82479_, location.f_82480_ + 0.1, location.f_82481_);
                HitResult result = level.m_45547_(new ClipContext(eyePos, corpsePos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ally));
                if (result.m_6662_() == HitResult.Type.MISS) {
                    Vec3 lookVec = ally.m_20252_(1.0F).m_82541_();
                    Vec3 dirToCorpse = corpsePos.m_82546_(eyePos).m_82541_();
                    double dot = Math.max(-1, Math.min(1, lookVec.m_82526_(dirToCorpse)));
                    if (Math.toDegrees(Math.acos(dot)) <= 75.0) canSeeCorpse = true;
                }
            }
            // Hearing needs a non-deaf receiver within range, then passes if any of three tests
            // succeeds, tried in order: a clear ray between the two eye points, a clear ray 1.5
            // blocks above both, or a path from the receiver's navigation to the sender's block
            // that is non-null and passes m_77403_. Each later test runs only when the earlier
            // ones fail.
            boolean canHear = false;
            if (!isDeaf && inHearingRange) {
                HitResult soundRay = level.m_45547_(new ClipContext(sender.m_146892_(), ally.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sender));
                if (soundRay.m_6662_() == HitResult.Type.MISS) canHear = true;
                else {
                    HitResult overRay = level.m_45547_(new ClipContext(sender.m_146892_().m_82520_(0, 1.5, 0), ally.m_146892_().m_82520_(0, 1.5, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sender));
                    if (overRay.m_6662_() == HitResult.Type.MISS) canHear = true;
                    else {
                        Path p = ally.m_21573_().m_7864_(sender.m_20183_(), 0);
                        if (p != null && p.m_77403_()) canHear = true;
                    }
                }
            }
            boolean alerted = canHear || canSeeThreat || (isCorpseAlert && canSeeCorpse);
            if (!alerted) continue;
            // A receiver already searching a last known position keeps its own lazy-look timer;
            // any other receiver looks toward the threat, the location or the sender for 20 ticks.
            // ls_skipLazyStop is true when the receiver was already alert, so onLivingTick lets it
            // keep walking while it looks instead of halting.
            boolean isSearchingLKP = allyData.m_128451_("SearchTicks") > 0;
            Vec3 lookTarget = (threat != null) ? threat.m_20182_() : (location != null ? location : sender.m_20182_());
            allyData.m_128347_("ls_lookX", lookTarget.f_82479_);
            allyData.m_128347_("ls_lookY", lookTarget.f_82480_);
            allyData.m_128347_("ls_lookZ", lookTarget.f_82481_);
            if (!isSearchingLKP) allyData.m_128405_("ls_lazyLookTicks", 20);
            boolean isAlreadyAlerted = isSearchingLKP || "PANIC_FLEE".equals(allyData.m_128461_("ActiveBehavior")) || allyData.m_128451_("AttenuationTicks") > 0 || "COMBAT".equals(allyData.m_128461_("ActiveBehavior"));
            allyData.m_128379_("ls_skipLazyStop", isAlreadyAlerted);
            receiversCount++;
            // Protectors answer villager-faction senders directly: they target and pursue a threat
            // that is not a player, or pursue a location when there is no threat. A player threat
            // falls through to the faction rules below.
            if (ModLogicUtils.isProtector(ally) && isVillagerFaction(sender)) {
                if (threat != null && !(threat instanceof Player)) {
                    ally.m_6710_(threat);
                    triggerPursuitBehavior(ally, allyData, threat, threat.m_20182_());
                    continue;
                }
                if (location != null && threat == null) {
                    triggerPursuitBehavior(ally, allyData, null, location);
                    continue;
                }
            }
            boolean isSameSpecies = sender.m_6095_().equals(ally.m_6095_());
            boolean isCoward = isDefenseless(ally);
            // For faction senders, a receiver of the same species, or any receiver of a corpse
            // alert, panics if defenseless and pursues otherwise. For a receiver of another
            // species facing a threat, the order is hasAttackIntent, then hasFearIntent, then
            // protector suspicion of a player.
            if (senderVillager || senderIllager) {
                if (isSameSpecies || isCorpseAlert) {
                    if (isCoward) triggerPanicBehavior(ally, allyData, location);
                    else triggerPursuitBehavior(ally, allyData, threat, location);
                    continue;
                }
                if (threat != null) {
                    if (!isSameSpecies) {
                        if (hasAttackIntent(ally, threat)) triggerPursuitBehavior(ally, allyData, threat, location);
                        else if (hasFearIntent(ally, threat)) triggerPanicBehavior(ally, allyData, location);
                        // A protector that hears about a player starts watching them before pursuing
                        else if (ModLogicUtils.isProtector(ally) && threat instanceof Player) {
                            handleProtectorSuspicion(ally, allyData, (Player) threat, location);
                        }
                    } else triggerPursuitBehavior(ally, allyData, threat, location);
                }
                continue;
            }
            // When either side is neutral, only receivers of the same type react. A capable
            // receiver facing a threat targets it and records it as ls_enemyUUID with the current
            // time; onLivingTick then uses these to keep or forget the grudge. A non-corpse alert
            // with no threat sends only capable receivers to the location.
            if (senderNeutral || isNeutralFaction(ally)) {
                if (isSameSpecies) {
                    if (isCorpseAlert) {
                        if (isCoward) triggerPanicBehavior(ally, allyData, location);
                        else if (location != null) triggerPursuitBehavior(ally, allyData, null, location);
                        continue;
                    }
                    if (threat != null) {
                        if (isCoward) triggerPanicBehavior(ally, allyData, location);
                        else {
                            ally.m_6710_(threat);
                            allyData.m_128359_("ls_enemyUUID", threat.m_20148_().toString());
                            allyData.m_128356_("ls_enemyLastSight", currentTime);
                            triggerPursuitBehavior(ally, allyData, threat, threat.m_20182_());
                        }
                        continue;
                    }
                    if (location != null && !isCoward) triggerPursuitBehavior(ally, allyData, null, location);
                }
                continue;
            }
            // Mobs outside every group follow the same rule as faction senders: same species or
            // corpse alert first, then intent toward a threat from another species.
            if (isSameSpecies || isCorpseAlert) {
                if (isCoward) triggerPanicBehavior(ally, allyData, location);
                else triggerPursuitBehavior(ally, allyData, threat, location);
                continue;
            }
            if (threat != null) {
                if (!isSameSpecies) {
                    if (hasAttackIntent(ally, threat)) triggerPursuitBehavior(ally, allyData, threat, location);
                    else if (hasFearIntent(ally, threat)) triggerPanicBehavior(ally, allyData, location);
                } else triggerPursuitBehavior(ally, allyData, threat, location);
            }
        }
        // The sound plays only for faction senders that reached at least one receiver. Each
        // faction's sound shares one cooldown across all senders and dimensions, kept in the two
        // static time fields below. With a cooldown of 100, a villager alert sound at time 1000
        // blocks the next one until 1100.
        if (receiversCount > 0 && BrainConfig.ENABLE_ALERT_SOUNDS.get()) {
            SoundEvent sound = null; boolean isIllagerSound = false;
            if (senderIllager) { sound = ModSounds.ALERT_ILLAGER.get(); isIllagerSound = true; }
            else if (senderVillager) sound = ModSounds.ALERT_VILLAGER.get();
            if (sound != null) {
                long lastGlobalTime = isIllagerSound ? lastIllagerAlertSoundGlobalTime : lastVillagerAlertSoundGlobalTime;
                if (currentTime - lastGlobalTime >= BrainConfig.ALERT_SOUND_COOLDOWN.get()) {
                    level.m_6263_(null, sender.m_20185_(), sender.m_20186_(), sender.m_20189_(), sound, sender.m_5720_(), 1.0F, 1.0F);
                    if (isIllagerSound) lastIllagerAlertSoundGlobalTime = currentTime;
                    else lastVillagerAlertSoundGlobalTime = currentTime;
                }
            }
        }
    }

    /**
     * Last level time at which an alert sound of each faction played. These are static, so every
     * sender and dimension shares them.
     */
    private static long lastIllagerAlertSoundGlobalTime = 0;
    private static long lastVillagerAlertSoundGlobalTime = 0;

    /**
     * Drives a defenseless mob's flight on each call. It waits while ls_pathCooldown is positive
     * unless m_26571_ holds, and does nothing at all while hiding. When ShelterSelectionNeeded is
     * set, ModLogicUtils picks a shelter using the stored danger point (if any) and two
     * predicates, one for enemies and one for feared entities. The chosen shelter's kind in
     * ShelterType then decides which branch runs.
     */
    private static void handlePanicFleeing(Mob mob, ServerLevel level, CompoundTag data) {
        if (data.m_128451_("ls_pathCooldown") > 0 && !mob.m_21573_().m_26571_()) return;
        if (data.m_128471_("ls_isHiding")) return;
        if (data.m_128471_("ShelterSelectionNeeded")) {
            // An enemy is any non-ally that either has attack intent toward the mob or implements
            // Enemy; feared entities come from hasFearIntent. Both predicates return false for
            // null.
            BiPredicate<Mob, LivingEntity> isEnemy = (m, e) -> {
                if (e == null) return false;
                return !isAlly(m, e) && (hasAttackIntent(m, e) || (e instanceof Enemy));
            };

            BiPredicate<Mob, LivingEntity> fears = (m, e) -> {
                if (e == null) return false;
                return hasFearIntent(m, e);
            };
            ModLogicUtils.selectAndSetFleeTarget(mob, data.m_128441_("ls_dangerX") ? new Vec3(data.m_128459_("ls_dangerX"), data.m_128459_("ls_dangerY"), data.m_128459_("ls_dangerZ")) : null, isEnemy, fears);
            data.m_128379_("ShelterSelectionNeeded", false);
            data.m_128405_("ls_pathCooldown", BrainConfig.PATH_COOLDOWN_DEFAULT.get());
            return;
        }
        // With no shelter, or with ShelterType NONE, the mob flees randomly and waits 40 ticks
        // before its next path.
        String shelterType = data.m_128461_("ShelterType");
        if (!shelterType.isEmpty() && !"NONE".equals(shelterType)) {
            BlockPos shelterPos = new BlockPos(data.m_128451_("ShelterPosX"), data.m_128451_("ShelterPosY"), data.m_128451_("ShelterPosZ"));
            Vec3 shelterVec = Vec3.m_82512_(shelterPos);
            double distanceSq = mob.m_20238_(shelterVec);
            // A house is abandoned as soon as danger is near it: the shelter is cleared and
            // reselection is requested, with a short 10-tick cooldown instead of the default.
            if ("HOUSE".equals(shelterType)) {
                BiPredicate<Mob, LivingEntity> isEnemy = (m, e) -> !isAlly(m, e) && (hasAttackIntent(m, e) || (e instanceof Enemy));
                BiPredicate<Mob, LivingEntity> fears = (m, e) -> hasFearIntent(m, e);
                if (ModLogicUtils.isDangerNearbyForShelter(mob, shelterPos, isEnemy, fears)) {
                    data.m_128379_("ShelterSelectionNeeded", true);
                    ModLogicUtils.clearShelterData(data);
                    data.m_128405_("ls_pathCooldown", 10);
                    return;
                }
            }
            if ("HOUSE".equals(shelterType)) {
                // Hiding starts within 4 blocks (squared 16) when m_45527_ is false at the mob's
                // block and its height is within 1.5 of the shelter point. Hiding stops
                // navigation, closes doors and clears the shelter. The early ls_isHiding return
                // above then keeps the mob in place until its panic ends.
                if (distanceSq <= 16.0) {
                    boolean isUnderRoof = !level.m_45527_(mob.m_20183_());
                    boolean isAtFloorLevel = Math.abs(mob.m_20186_() - shelterVec.f_82480_) <= 1.5;
                    if (isUnderRoof && isAtFloorLevel) {
                        mob.m_21573_().m_26573_();
                        data.m_128379_("ls_isHiding", true);
                        ModLogicUtils.closeNearbyDoors(mob);
                        ModLogicUtils.clearShelterData(data);
                        return;
                    }
                }
            } else if ("GOLEM".equals(shelterType)) {
                // The guardian is looked up by the network id in ShelterEntityId. If danger is
                // near it, the guardian is ignored for 160 units of level time through an
                // IgnoredGuard_ key named after its id, and a new shelter is chosen. Within 3
                // blocks (squared 9) the mob stops; farther away it re-paths when m_26571_ holds
                // or on every 20th tick. This branch always returns, so it never reaches the
                // shared path code below.
                int id = data.m_128451_("ShelterEntityId");
                Entity ent = level.m_6815_(id);
                if (ent instanceof LivingEntity guardian && guardian.m_6084_()) {
                    BiPredicate<Mob, LivingEntity> isEnemy = (m, e) -> !isAlly(m, e) && (hasAttackIntent(m, e) || (e instanceof Enemy));
                    BiPredicate<Mob, LivingEntity> fears = (m, e) -> hasFearIntent(m, e);
                    if (ModLogicUtils.isDangerNearbyForShelter(mob, guardian.m_20183_(), isEnemy, fears)) {
                        mob.getPersistentData().m_128356_("IgnoredGuard_" + guardian.m_19879_(), level.m_46467_() + 160);
                        data.m_128379_("ShelterSelectionNeeded", true);
                        ModLogicUtils.clearShelterData(data);
                        data.m_128405_("ls_pathCooldown", BrainConfig.PATH_COOLDOWN_DEFAULT.get());
                        return;
                    }
                    double gDistSq = mob.m_20238_(guardian.m_20182_());
                    if (gDistSq <= 9.0) mob.m_21573_().m_26573_();
                    else if (mob.m_21573_().m_26571_() || mob.f_19797_ % 20 == 0) mob.m_21573_().m_26519_(guardian.m_20185_(), guardian.m_20186_(), guardian.m_20189_(), ModLogicUtils.getFleeSpeed(mob));
                    return;
                } else { data.m_128379_("ShelterSelectionNeeded", true); ModLogicUtils.clearShelterData(data); return; }
            } else if ("RANDOM".equals(shelterType)) {
                // At a random spot within 3 blocks, a mob with more than 20 panic ticks left picks
                // a new spot and keeps moving; with 20 or fewer it stops and waits out the panic.
                if (distanceSq <= 9.0) {
                    if (data.m_128451_("ls_panicTicks") > 20) { data.m_128379_("ShelterSelectionNeeded", true); ModLogicUtils.clearShelterData(data); }
                    else { mob.m_21573_().m_26573_(); }
                    return;
                }
            }
            // Houses and far random spots share this step. A path is requested only when m_26571_
            // holds and the cooldown has run out. A false result from m_26519_ clears the shelter
            // for reselection, and the cooldown is reset either way.
            if (mob.m_21573_().m_26571_() && data.m_128451_("ls_pathCooldown") <= 0) {
                double speed = ModLogicUtils.getFleeSpeed(mob);
                boolean canReach = mob.m_21573_().m_26519_(shelterVec.f_82479_, shelterVec.f_82480_, shelterVec.f_82481_, speed);
                if (!canReach) { data.m_128379_("ShelterSelectionNeeded", true); ModLogicUtils.clearShelterData(data); }
                data.m_128405_("ls_pathCooldown", BrainConfig.PATH_COOLDOWN_DEFAULT.get());
            }
            ModLogicUtils.handleDoorsDuringFlee(mob);
        } else { fleeRandomly(mob); data.m_128405_("ls_pathCooldown", 40); }
    }

    /**
     * Puts a receiver into PANIC_FLEE only if tryTransitionTo accepts it; the duration follows the
     * same ordered-bounds rule as checkForBlood. The danger point is written only when a location
     * is given, so otherwise an older one stays. Shelter data is cleared and reselection
     * requested, so handlePanicFleeing picks a fresh shelter. ls_skipLazyStop records whether
     * AttenuationTicks was already running beforehand.
     */
    private static void triggerPanicBehavior(Mob ally, CompoundTag allyData, Vec3 location) {
        boolean wasAlreadyAlert = allyData.m_128451_("AttenuationTicks") > 0;
        if (LogicsenseStateManager.tryTransitionTo(ally, LogicsenseStateManager.BehaviorState.PANIC_FLEE)) {
            int minPanic = Math.min(BrainConfig.PANIC_FLEE_DURATION_BASE_MIN.get(), BrainConfig.PANIC_FLEE_DURATION_BASE_MAX.get());
            int maxPanic = Math.max(BrainConfig.PANIC_FLEE_DURATION_BASE_MIN.get(), BrainConfig.PANIC_FLEE_DURATION_BASE_MAX.get());
            int duration = ally.m_217043_().m_216339_(minPanic, maxPanic + 1) + 100;
            allyData.m_128405_("ls_panicTicks", duration);
            if (location != null) { allyData.m_128347_("ls_dangerX", location.f_82479_); allyData.m_128347_("ls_dangerY", location.f_82480_); allyData.m_128347_("ls_dangerZ", location.f_82481_); }
            allyData.m_128379_("ShelterSelectionNeeded", true);
            ModLogicUtils.clearShelterData(allyData);
            allyData.m_128379_("ls_skipLazyStop", wasAlreadyAlert);
        }
    }

    /**
     * Sends a capable mob toward a threat or a point. It does nothing while a last-known-position
     * search runs (SearchTicks or SearchState) or when the mob's m_5448_ passes m_142582_. A lazy
     * mob, meaning BornLazy or before TempLazyUntil, only has its alert timers raised and keeps
     * its state. Otherwise the mob enters CORPSE_CHECK, takes the threat as target, claims
     * leadership, and gets a 320-tick pursuit to the location when one is given.
     */
    private static void triggerPursuitBehavior(Mob ally, CompoundTag allyData, @Nullable LivingEntity threat, Vec3 location) {
        boolean isSearchingLKP = allyData.m_128451_("SearchTicks") > 0 || allyData.m_128451_("SearchState") > 0;
        if (isSearchingLKP) return;
        if (ally.m_5448_() != null && ally.m_142582_(ally.m_5448_())) return;
        boolean isLazy = allyData.m_128471_("BornLazy") || ally.m_9236_().m_46467_() < allyData.m_128454_("TempLazyUntil");
        if (isLazy) {
            allyData.m_128405_("AlertTicks", 600);
            int attDuration = (int)(VisionConfig.ATTENUATION_DURATION.get() * 20);
            allyData.m_128405_("AttenuationTicks", attDuration);
            return;
        }
        boolean wasAlreadyAlert = allyData.m_128451_("AttenuationTicks") > 0;
        if (LogicsenseStateManager.tryTransitionTo(ally, LogicsenseStateManager.BehaviorState.CORPSE_CHECK)) {
            if (threat != null) {
                ally.m_6710_(threat);
                manageLeadership(ally, threat);
            }
            if (location != null) {
                allyData.m_128347_("ls_pursuitX", location.f_82479_);
                allyData.m_128347_("ls_pursuitY", location.f_82480_);
                allyData.m_128347_("ls_pursuitZ", location.f_82481_);
                allyData.m_128405_("ls_pursuitTicks", 320);
            }
            allyData.m_128405_("ls_alertTicks", 400);
            allyData.m_128405_("AlertTicks", 600);
            int attDuration = (int)(VisionConfig.ATTENUATION_DURATION.get() * 20);
            allyData.m_128405_("AttenuationTicks", attDuration);
            allyData.m_128379_("ls_skipLazyStop", wasAlreadyAlert);
        }
    }

    /**
     * Attack intent is checked in this order: never for defenseless mobs; wolves against
     * skeletons; any mob already targeting the threat; villagers against Enemy or illagers;
     * illagers against villagers and players; Enemy mobs against players and villagers.
     */
    private static boolean hasAttackIntent(Mob ally, LivingEntity threat) {
        if (isDefenseless(ally)) return false;
        if (ally instanceof Wolf && threat instanceof AbstractSkeleton) return true;
        if (ally.m_5448_() == threat) return true;
        if (isVillagerFaction(ally) && (threat instanceof Enemy || isIllagerFaction(threat))) return true;
        if (isIllagerFaction(ally) && (isVillagerFaction(threat) || threat instanceof Player)) return true;
        if (ally instanceof Enemy && (threat instanceof Player || isVillagerFaction(threat))) return true;
        return false;
    }

    /**
     * ZombifiedPiglin is tested before Zombie because it is a Zombie subclass; in the other order,
     * villagers would fear it. Illager-like and Zoglin threats also count, and after them anything
     * in the illager faction.
     */
    private static boolean isVanillaVillagerThreat(LivingEntity threat) {
        if (threat == null) return false;
        if (threat instanceof ZombifiedPiglin) return false;
        if (threat instanceof Zombie) return true;
        if (threat instanceof AbstractIllager || threat instanceof Ravager || threat instanceof Vex || threat instanceof Zoglin) return true;
        return isIllagerFaction(threat);
    }

    /**
     * A player is feared only when m_7500_ and m_5833_ are both false and the player is the mob's
     * m_21188_. Non-guard villagers fear isVanillaVillagerThreat or their m_21188_. Skeletons fear
     * wolves, creepers fear cats and ocelots, and animals fear their m_21188_ plus a fixed list of
     * predators. Other defenseless mobs fear Enemy and illagers, and every other mob fears only
     * its m_21188_.
     */
    private static boolean hasFearIntent(Mob ally, LivingEntity threat) {
        if (threat == null || threat == ally) return false;
        if (threat instanceof Player player) return !player.m_7500_() && !player.m_5833_() && ally.m_21188_() == player;
        if (isVillagerFaction(ally) && !ModLogicUtils.isGuard(ally)) {
            return isVanillaVillagerThreat(threat) || ally.m_21188_() == threat;
        }
        if (ally instanceof AbstractSkeleton && threat instanceof Wolf) return true;
        if (ally instanceof Creeper && (threat instanceof Cat || threat instanceof Ocelot)) return true;
        if (ally instanceof Animal) {
            if (ally.m_21188_() == threat) return true;
            if (ally instanceof Sheep && threat instanceof Wolf) return true;
            if (ally instanceof Rabbit && (threat instanceof Wolf || threat instanceof Fox || threat instanceof Cat || threat instanceof Ocelot)) return true;
            if (ally instanceof Chicken && (threat instanceof Fox || threat instanceof Cat || threat instanceof Ocelot)) return true;
            return false;
        }
        if (isDefenseless(ally) && (threat instanceof Enemy || isIllagerFaction(threat))) return true;
        return ally.m_21188_() == threat;
    }

    /**
     * Allies are the same entity, a pair for which m_7307_ holds, the same type, or two members of
     * the villager or illager faction. Because same-type counts, onLivingDamage cancels all damage
     * between mobs of one type and onLivingTarget stops them targeting each other. A null on
     * either side is never an ally.
     */
    private static boolean isAlly(LivingEntity a, LivingEntity b) {
        if (a == null || b == null) return false;
        if (a == b) return true;
        if (a.m_7307_(b)) return true;
        if (a.m_6095_() == b.m_6095_()) return true;
        if (isVillagerFaction(a) && isVillagerFaction(b)) return true;
        if (isIllagerFaction(a) && isIllagerFaction(b)) return true;
        return false;
    }

    /**
     * Raises ls_fearLevel by 1 in every ally within FEAR_SPREAD_RADIUS, including the sender
     * itself since isAlly(a, a) is true, and skips mobs passing m_5803_. Values stop at 4.
     * onLivingTick lowers them by 1 every 40 ticks, so a level of 4 fades in 160 ticks without new
     * fear.
     */
    public static void spreadFear(Mob sender, Level level) {
        if (!BrainConfig.ENABLE_ALERT_AND_FEAR_SYSTEM.get()) return;
        List<Mob> allies = level.m_6443_(Mob.class, sender.m_20191_().m_82400_(BrainConfig.FEAR_SPREAD_RADIUS.get()), e -> isAlly(sender, e));
        for (Mob ally : allies) {
            if (ally.m_5803_()) continue;
            CompoundTag data = ally.getPersistentData();
            int fear = data.m_128451_("ls_fearLevel");
            if (fear < 4) data.m_128405_("ls_fearLevel", fear + 1);
        }
    }

    /**
     * Sets the door property f_52727_ to open on each door-tagged block in the box around pos,
     * writing only doors whose current value differs. Flag 3 is passed to m_7731_.
     */
    private static void toggleDoors(Level level, BlockPos pos, boolean open) {
        for (int x : DOOR_OFFSETS) {
            for (int y = -1; y <= 1; y++) {
                for (int z : DOOR_OFFSETS) {
                    BlockPos checkPos = pos.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    if (state.m_204336_(BlockTags.f_13095_) && state.m_61143_(DoorBlock.f_52727_) != open) {
                        level.m_7731_(checkPos, state.m_61124_(DoorBlock.f_52727_, open), 3);
                    }
                }
            }
        }
    }

    /**
     * Keeps one leader per threat. The mob takes over when no leader is recorded or when it
     * already leads. Otherwise it replaces the current leader only if that leader is missing from
     * the server level, fails m_6084_, is more than 40 blocks from the threat (squared 1600), or
     * is a Mob for which m_142582_ of the threat is false. Defenseless mobs never lead.
     */
    private static void manageLeadership(Mob mob, LivingEntity threat) {
        if (isDefenseless(mob)) return;
        UUID threatId = threat.m_20148_();
        UUID currentLeader = THREAT_LEADERS.get(threatId);
        if (currentLeader == null || currentLeader.equals(mob.m_20148_())) THREAT_LEADERS.put(threatId, mob.m_20148_());
        else {
            Entity leaderEnt = ((ServerLevel) mob.m_9236_()).m_8791_(currentLeader);
            if (leaderEnt == null || !leaderEnt.m_6084_() || leaderEnt.m_20280_(threat) > 1600.0 || (leaderEnt instanceof Mob m && !m.m_142582_(threat))) THREAT_LEADERS.put(threatId, mob.m_20148_());
        }
    }

    /**
     * A mob counts as in a raid if it is a Raider with m_37886_ true, or if its ServerLevel
     * returns a non-null raid at its position. onLivingTick skips lazy looking in that case.
     */
    private static boolean isDuringRaid(Mob mob) {
        if (mob instanceof Raider raider && raider.m_37886_()) return true;
        if (mob.m_9236_() instanceof ServerLevel serverLevel) return serverLevel.m_8832_(mob.m_20183_()) != null;
        return false;
    }

    /**
     * Counts an integer timer down by one only if the key exists and is positive, so timers settle
     * at 0 and absent keys are never created.
     */
    private static void decrementTimer(CompoundTag data, String key) {
        if (data.m_128441_(key)) {
            int val = data.m_128451_(key);
            if (val > 0) data.m_128405_(key, val - 1);
        }
    }

    /**
     * Walks down from deathPos for at most 20 blocks and returns the first block that has an empty
     * fluid per m_76178_, lacks tag f_144279_, and is a full cube, soft or a slab. If the start
     * block itself passes, it is returned and onLivingDeath places the corpse one block higher.
     * Unless ALLOW_CORPSES_IN_FLUID_OR_SNOW is on, the walk returns null on meeting fluid tagged
     * f_13131_ or a block tagged f_144279_; two specific blocks always stop it. Null means no
     * corpse is placed, or in onLevelTick that the corpse is dropped.
     */
    @Nullable
    private static BlockPos findGroundForBlood(Level level, BlockPos deathPos) {
        BlockPos.MutableBlockPos mutable = deathPos.m_122032_();
        BlockState current = level.m_8055_(mutable);
        if (!BrainConfig.ALLOW_CORPSES_IN_FLUID_OR_SNOW.get()) {
            if (!current.m_60819_().m_76178_() && current.m_60819_().m_205070_(FluidTags.f_13131_)) return null;
            if (current.m_204336_(BlockTags.f_144279_)) return null;
        }
        if (current.m_60734_() == Blocks.f_49991_ || current.m_60734_() == Blocks.f_50083_) return null;
        for (int i = 0; i < 20; i++) {
            current = level.m_8055_(mutable);
            if (!BrainConfig.ALLOW_CORPSES_IN_FLUID_OR_SNOW.get()) {
                if (!current.m_60819_().m_76178_() && current.m_60819_().m_205070_(FluidTags.f_13131_)) return null;
                if (current.m_204336_(BlockTags.f_144279_)) return null;
            }
            if (current.m_60734_() == Blocks.f_49991_ || current.m_60734_() == Blocks.f_50083_) return null;
            boolean isSoft = isSoftBlock(current);
            boolean isSlab = isSlabBlock(current);
            boolean isFullCube = current.m_60838_(level, mutable);
            if (current.m_60819_().m_76178_() && !current.m_204336_(BlockTags.f_144279_)) {
                if (isFullCube || isSoft || isSlab) return mutable.m_7949_();
            }
            mutable.m_122184_(0, -1, 0);
        }
        return null;
    }

    /**
     * Chooses a tint per mob class, and the first matching test wins, so subclasses are checked
     * before their parents: WitherSkeleton before AbstractSkeleton, ZombifiedPiglin and Drowned
     * before Zombie, CaveSpider before Spider, GlowSquid before Squid, and ElderGuardian inside
     * Guardian. Skeletons, Blaze and golems also get the debris texture. Any mob not listed gets
     * the tint 0.6, 0, 0.
     */
    private static CorpseVisual getCorpseVisual(LivingEntity entity) {
        ResourceLocation DEBRIS_TEXTURE = new ResourceLocation("logicsense", "textures/misc/debris_scatter.png");
        if (entity instanceof WitherSkeleton) return new CorpseVisual(0.15f, 0.15f, 0.15f, DEBRIS_TEXTURE);
        if (entity instanceof AbstractSkeleton || entity instanceof SkeletonHorse) return new CorpseVisual(0.74f, 0.74f, 0.74f, DEBRIS_TEXTURE);
        if (entity instanceof Blaze) return new CorpseVisual(0.9f, 0.77f, 0.21f, DEBRIS_TEXTURE);
        if (entity instanceof IronGolem) return new CorpseVisual(0.8f, 0.82f, 0.83f, DEBRIS_TEXTURE);
        if (entity instanceof SnowGolem) return new CorpseVisual(1.0f, 1.0f, 1.0f, DEBRIS_TEXTURE);
        if (entity instanceof EnderDragon) return new CorpseVisual(0.8f, 0.0f, 0.98f);
        if (entity instanceof EnderMan || entity instanceof Endermite) return new CorpseVisual(0.8f, 0.0f, 0.98f);
        if (entity instanceof Shulker) return new CorpseVisual(0.55f, 0.4f, 0.55f);
        if (entity instanceof MagmaCube) return new CorpseVisual(1.0f, 0.4f, 0.0f);
        if (entity instanceof Ghast) return new CorpseVisual(0.94f, 0.94f, 0.94f);
        if (entity instanceof Strider) return new CorpseVisual(0.55f, 0.2f, 0.2f);
        if (entity instanceof WitherBoss) return new CorpseVisual(0.12f, 0.12f, 0.15f);
        if (entity instanceof ZombifiedPiglin || entity instanceof Zoglin) return new CorpseVisual(0.44f, 0.59f, 0.35f);
        if (entity instanceof AbstractPiglin || entity instanceof Hoglin) return new CorpseVisual(0.92f, 0.65f, 0.51f);
        if (entity instanceof Drowned) return new CorpseVisual(0.38f, 0.62f, 0.58f);
        if (entity instanceof Zombie) return new CorpseVisual(0.34f, 0.53f, 0.25f);
        if (entity instanceof Warden) return new CorpseVisual(0.02f, 0.35f, 0.38f);
        if (entity instanceof Slime) return new CorpseVisual(0.38f, 0.72f, 0.37f);
        if (entity instanceof Creeper) return new CorpseVisual(0.34f, 0.65f, 0.31f);
        if (entity instanceof CaveSpider) return new CorpseVisual(0.05f, 0.35f, 0.25f);
        if (entity instanceof Spider) return new CorpseVisual(0.2f, 0.17f, 0.15f);
        if (entity instanceof Bee) return new CorpseVisual(0.89f, 0.69f, 0.27f);
        if (entity instanceof Silverfish) return new CorpseVisual(0.49f, 0.55f, 0.56f);
        if (entity instanceof GlowSquid) return new CorpseVisual(0.13f, 0.82f, 0.68f);
        if (entity instanceof Squid) return new CorpseVisual(0.12f, 0.12f, 0.18f);
        if (entity instanceof Guardian) {
            if (entity instanceof ElderGuardian) return new CorpseVisual(0.8f, 0.76f, 0.66f);
            return new CorpseVisual(0.35f, 0.61f, 0.57f);
        }
        if (entity instanceof Allay) return new CorpseVisual(0.0f, 0.87f, 1.0f);
        if (entity instanceof Vex) return new CorpseVisual(0.54f, 0.62f, 0.65f);
        if (entity instanceof Phantom) return new CorpseVisual(0.24f, 0.32f, 0.49f);
        return new CorpseVisual(0.6f, 0.0f, 0.0f);
    }

    /**
     * A protector hearing about a player first records that player in ls_suspect with 100
     * suspicion ticks. A second report about the same player while those ticks last clears the
     * suspicion and starts pursuit. A report about a different player replaces the suspect and
     * restarts the 100 ticks, and onLivingTick counts ls_suspicionTicks down.
     */
    private static void handleProtectorSuspicion(Mob ally, CompoundTag data, Player suspect, Vec3 location) {
        UUID suspectId = suspect.m_20148_();
        String suspectUUIDStr = data.m_128461_("ls_suspect");
        int suspicionTicks = data.m_128451_("ls_suspicionTicks");
        if (suspicionTicks > 0 && suspectUUIDStr.equals(suspectId.toString())) {
            data.m_128473_("ls_suspect");
            data.m_128473_("ls_suspicionTicks");
            triggerPursuitBehavior(ally, data, suspect, location);
        } else {
            data.m_128359_("ls_suspect", suspectId.toString());
            data.m_128405_("ls_suspicionTicks", 100);
        }
    }

    /**
     * Handles damage on the server side only. Damage between allies is cancelled, and the victim
     * drops the attacker as its target. A hit that will kill sets ls_silentDeath and returns
     * before any alert, leaving the death to onLivingDeath. Otherwise the victim leaves lazy
     * looking and ignoring, becomes alert, and both sides broadcast: the victim about its attacker
     * and, for mob attackers, the attacker about the victim.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        if (event.getEntity() instanceof Mob victim) {
            if (isAlly(victim, attacker)) {
                event.setCanceled(true);
                if (victim.m_5448_() == attacker) victim.m_6710_(null);
                return;
            }
            CompoundTag data = victim.getPersistentData();
            if (victim.m_21224_() || event.getAmount() >= victim.m_21223_() || victim.m_21223_() - event.getAmount() <= 0.0F) { data.m_128379_("ls_silentDeath", true); return; }
            data.m_128405_("ls_lazyLookTicks", 0);
            data.m_128405_("ls_ignoreTicks", 0);
            data.m_128405_("AttenuationTicks", (int)(VisionConfig.ATTENUATION_DURATION.get() * 20));
            // The victim targets the attacker only when m_148306_ of its m_21574_ holds for the
            // attacker; otherwise its target is cleared. Setting the target first lets the
            // broadcast below pass the rule that capable senders may report only their own target
            // or m_21188_.
            if (victim.m_21574_().m_148306_(attacker)) victim.m_6710_(attacker); else victim.m_6710_(null);
            broadcastAlert(victim, victim.m_9236_(), attacker, attacker.m_20182_(), false);
            if (attacker instanceof Mob attackerMob) broadcastAlert(attackerMob, attackerMob.m_9236_(), victim, victim.m_20182_(), false);
        }
    }

    /**
     * Targets that are allies are cancelled before they take effect. Any other new target is
     * broadcast, unless the mob carries ls_silentDeath from a fatal hit.
     */
    @SubscribeEvent
    public static void onLivingTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob attackerMob)) return;
        if (attackerMob.m_9236_().f_46443_ || attackerMob.m_21224_()) return;
        LivingEntity target = event.getNewTarget();
        if (target != null) {
            if (isAlly(attackerMob, target)) { event.setCanceled(true); return; }
            if (!attackerMob.getPersistentData().m_128471_("ls_silentDeath"))
                broadcastAlert(attackerMob, attackerMob.m_9236_(), target, target.m_20182_(), false);
        }
    }

    /**
     * Runs only with the corpse system on and on the server, so the reference cleanup below is
     * skipped as well when the config is off. The steps run in this order: drop the dead entity as
     * a leadership key, clear it from nearby mobs, clear shared neutral grudges, alert witnesses,
     * then place the corpse and blood marker and tell clients.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!BrainConfig.ENABLE_CORPSE_BLOOD_SYSTEM.get()) return;
        LivingEntity deadEntity = event.getEntity();
        Level level = deadEntity.m_9236_();
        if (level.f_46443_) return;
        THREAT_LEADERS.remove(deadEntity.m_20148_());
        String deadUuidStr = deadEntity.m_20148_().toString();
        // Every mob within 40 blocks drops the dead entity as remembered enemy, as target, as
        // m_21188_ and, for a NeutralMob, through m_21662_, so no mob keeps chasing a dead UUID.
        AABB clearBox = deadEntity.m_20191_().m_82400_(40.0);
        List<Mob> nearbyMobs = level.m_45976_(Mob.class, clearBox);
        for (Mob m : nearbyMobs) {
            CompoundTag mData = m.getPersistentData();
            if (deadUuidStr.equals(mData.m_128461_("ls_enemyUUID"))) { mData.m_128473_("ls_enemyUUID"); mData.m_128473_("ls_enemyLastSight"); }
            if (m.m_5448_() == deadEntity) { m.m_6710_(null); try { m.m_6274_().m_21936_(MemoryModuleType.f_26372_); } catch (Exception ignored) {} }
            if (m.m_21188_() == deadEntity) { m.m_6703_(null); }
            if (m instanceof NeutralMob neutralMob) {
                if (deadEntity.equals(neutralMob.m_5448_())) { neutralMob.m_21662_(); try { m.m_6274_().m_21936_(MemoryModuleType.f_26334_); } catch (Exception ignored) {} }
            }
        }
        // Only Mob deaths leave corpses; players and other living entities stop here.
        if (!(deadEntity instanceof Mob deadMob)) return;
        CompoundTag data = deadMob.getPersistentData();
        Entity source = event.getSource().m_7639_();
        LivingEntity attacker = (source instanceof LivingEntity) ? (LivingEntity) source : null;
        boolean isNeutral = isNeutralFaction(deadMob);
        boolean silentDeath = data.m_128471_("ls_silentDeath");
        boolean witnessed = false;
        // When a neutral mob dies while holding a grudge, neutral mobs within 32 blocks that hold
        // the same enemy UUID forget it and drop it as their target.
        if (isNeutral && data.m_128441_("ls_enemyUUID")) {
            String enemyUuidStr = data.m_128461_("ls_enemyUUID");
            List<Mob> witnesses = level.m_6443_(Mob.class, deadMob.m_20191_().m_82400_(32.0), m -> m != deadMob && m.m_6084_() && isNeutralFaction(m));
            for (Mob w : witnesses) {
                CompoundTag wd = w.getPersistentData();
                if (enemyUuidStr.equals(wd.m_128461_("ls_enemyUUID"))) {
                    wd.m_128473_("ls_enemyUUID");
                    wd.m_128473_("ls_enemyLastSight");
                    if (w.m_5448_() != null && w.m_5448_().m_20148_().toString().equals(enemyUuidStr)) w.m_6710_(null);
                }
            }
        }
        List<Mob> activeWitnesses = new ArrayList<>();
        // Witnesses are counted only when there is a live attacker. A witness cares if it is the
        // dead mob's ally or, for a neutral victim, of the same type, and it must see either the
        // corpse or the attacker. Defenseless witnesses panic away from the attacker; others
        // target and pursue it, and neutral ones also store it as ls_enemyUUID. Each witness then
        // broadcasts with the death spot as the location.
        if (BrainConfig.ENABLE_ALERT_AND_FEAR_SYSTEM.get() && attacker != null && attacker.m_6084_()) {
            double witnessRange = BrainConfig.WITNESS_RANGE.get();
            List<Mob> witnesses = level.m_6443_(Mob.class, deadMob.m_20191_().m_82400_(witnessRange),
                    w -> w != deadMob && w.m_6084_() && !w.m_5803_());
            for (Mob witness : witnesses) {
                boolean cares = isAlly(witness, deadMob) || (isNeutral && witness.m_6095_().equals(deadMob.m_6095_()));
                if (cares && (VisionHandler.canMobSeeTarget(witness, deadMob) || VisionHandler.canMobSeeTarget(witness, attacker))) {
                    witnessed = true; activeWitnesses.add(witness); CompoundTag wData = witness.getPersistentData();
                    if (isDefenseless(witness)) triggerPanicBehavior(witness, wData, attacker.m_20182_());
                    else {
                        witness.m_6710_(attacker);
                        if (isNeutralFaction(witness)) { wData.m_128359_("ls_enemyUUID", attacker.m_20148_().toString()); wData.m_128356_("ls_enemyLastSight", level.m_46467_()); }
                        triggerPursuitBehavior(witness, wData, attacker, attacker.m_20182_());
                    }
                    broadcastAlert(witness, level, attacker, deadMob.m_20182_(), false);
                }
            }
        }
        // ls_silentDeath is cleared before the early return below, so it is removed even when no
        // ground is found.
        data.m_128473_("ls_silentDeath");
        BlockPos deathPos = deadMob.m_20183_();
        BlockPos ground = findGroundForBlood(level, deathPos);
        if (ground == null) return;
        BlockPos bloodPos = ground.m_7494_();
        Vec3 bPosVec = new Vec3(bloodPos.m_123341_() + 0.5, bloodPos.m_123342_() + 0.1, bloodPos.m_123343_() + 0.5);
        // Witnesses have already reacted to this death, so the new marker is stored as their
        // ignored blood and checkForBlood will not send them to it again.
        for (Mob witness : activeWitnesses) {
            CompoundTag wData = witness.getPersistentData();
            wData.m_128347_("ls_ignoreBloodX", bPosVec.f_82479_); wData.m_128347_("ls_ignoreBloodY", bPosVec.f_82480_); wData.m_128347_("ls_ignoreBloodZ", bPosVec.f_82481_);
        }
        // Full cubes keep a yOffset of 0. Any other ground uses its shape's top minus 1, so a top
        // of 0.5 gives -0.5 and an empty shape gives -1.
        BlockState groundState = level.m_8055_(ground);
        float yOffset = 0;
        if (!groundState.m_60838_(level, ground)) {
            VoxelShape shape = groundState.m_60812_(level, ground);
            double topY = shape.m_83281_() ? 0.0 : shape.m_83215_().f_82292_;
            yOffset = (float)(topY - 1.0);
        }
        // Lifetime scaling multiplies and then truncates. A lifetime of 1200 on soft ground with a
        // multiplier of 0.5 becomes 600, and when m_46758_ and m_45527_ both hold at the corpse
        // position, the rain multiplier applies on top, so another 0.5 gives 300.
        int lifetime = BrainConfig.CORPSE_LIFETIME.get();
        if (isSoftBlock(groundState)) lifetime = (int)(lifetime * BrainConfig.CORPSE_SOFT_BLOCK_MULTIPLIER.get());
        if (level.m_46758_(bloodPos) && level.m_45527_(bloodPos)) lifetime = (int)(lifetime * BrainConfig.CORPSE_RAIN_MULTIPLIER.get());
        Map<BlockPos, CorpseData> dimensionMap = CORPSES_BY_DIMENSION.computeIfAbsent(level.m_46472_(), k -> new ConcurrentHashMap<>());
        CorpseData newCorpseData = new CorpseData(bloodPos, level.m_46467_(), deadMob.m_6095_(), getCorpseVisual(deadMob), yOffset, lifetime);
        dimensionMap.put(bloodPos, newCorpseData);
        Map<BlockPos, BloodMarker> bloodMap = BLOOD_MARKERS_BY_DIMENSION.computeIfAbsent(level.m_46472_(), k -> new ConcurrentHashMap<>());
        bloodMap.put(bloodPos, new BloodMarker(bloodPos, level.m_46467_(), deadMob.m_6095_(), lifetime));
        // Only clients tracking the chunk get the new corpse now; other clients receive it on
        // login or dimension change through syncAllCorpsesToPlayer.
        ModNetwork.sendToTrackingChunk(level.m_46745_(bloodPos), new ModNetwork.SyncCorpseS2CPacket(newCorpseData, false));
    }

    /**
     * Per-tick server logic for every Mob not passing m_5803_. After dropping a target that fails
     * m_6084_, it handles the investigation phases first; these return and skip everything else on
     * that tick. It then handles neutral grudges, lazy looking, fear decay, panic and the timers,
     * and finally the staggered processBrainEngine.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob.m_5803_()) return;
        LivingEntity currentTarget = mob.m_5448_();
        if (currentTarget != null && !currentTarget.m_6084_()) {
            mob.m_6710_(null);
        }
        CompoundTag data = mob.getPersistentData();
        int tick = mob.f_19797_;
        int invPhase = data.m_128451_("ls_investigatePhase");
        int invTicks = data.m_128451_("ls_investigateTicks");
        // Phase 1 lasts 20 ticks from arrival: the mob stands still and sets body, head and pitch
        // toward the pursuit point on every tick. On its last tick the yaw is stored as the spin
        // base, and phase 2 starts with 100 ticks.
        if (invPhase > 0 && invTicks > 0) {
            if (invPhase == 1) {
                data.m_128405_("ls_investigateTicks", invTicks - 1);
                mob.m_21573_().m_26573_();
                mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);
                double pX = data.m_128459_("ls_pursuitX"); double pY = data.m_128459_("ls_pursuitY"); double pZ = data.m_128459_("ls_pursuitZ");
                double dX = pX - mob.m_20185_(); double dZ = pZ - mob.m_20189_(); double dY = pY - mob.m_20188_();
                // The -90 shifts atan2's +X origin onto Minecraft's +Z origin. A point straight
                // along +Z (dX 0, dZ 5) gives 90 - 90 = 0. A point along +X gives -90.
                float targetYaw = (float) Math.toDegrees(Math.atan2(dZ, dX)) - 90.0f;
                // Pitch is the negated atan2 of height over horizontal distance. A point 1 block
                // below the eyes and 1 block away gives 45, while a point above the eyes gives a
                // negative value.
                float targetPitch = (float) -Math.toDegrees(Math.atan2(dY, Math.sqrt(dX * dX + dZ * dZ)));
                mob.m_146922_(targetYaw); mob.m_5616_(targetYaw); mob.m_5618_(targetYaw); mob.m_146926_(targetPitch);
                if (invTicks <= 1) {
                    data.m_128350_("ls_currentSpinYaw", targetYaw);
                    data.m_128405_("ls_investigatePhase", 2);
                    data.m_128405_("ls_investigateTicks", 100);
                }
                return;
            } else if (invPhase == 2) { performInvestigationScan(mob, data); return; }
        }
        // Capable neutral mobs keep a grudge by UUID. If the enemy exists and is alive, seeing it
        // refreshes ls_enemyLastSight and makes it the target when the mob has none. If it stays
        // unseen longer than ENEMY_MEMORY_TIMEOUT, the grudge is dropped. If it is gone or dead,
        // both the grudge and a matching target are dropped.
        if (isNeutralFaction(mob) && !isDefenseless(mob)) {
            String enemyUuidStr = data.m_128461_("ls_enemyUUID"); long now = mob.m_9236_().m_46467_();
            if (!enemyUuidStr.isEmpty()) {
                UUID enemyUuid = UUID.fromString(enemyUuidStr); long lastSight = data.m_128454_("ls_enemyLastSight");
                if (mob.m_9236_() instanceof ServerLevel serverLevel) {
                    Entity entity = serverLevel.m_8791_(enemyUuid);
                    if (entity instanceof LivingEntity enemyEntity && enemyEntity.m_6084_()) {
                        boolean seesEnemy = VisionHandler.canMobSeeTarget(mob, enemyEntity);
                        if (seesEnemy) { data.m_128356_("ls_enemyLastSight", now); if (mob.m_5448_() == null || !mob.m_5448_().m_6084_()) mob.m_6710_(enemyEntity); }
                        else { if (now - lastSight > BrainConfig.ENEMY_MEMORY_TIMEOUT.get()) { data.m_128473_("ls_enemyUUID"); data.m_128473_("ls_enemyLastSight"); } }
                    } else { data.m_128473_("ls_enemyUUID"); data.m_128473_("ls_enemyLastSight"); if (mob.m_5448_() == entity) mob.m_6710_(null); }
                }
            } else {
                // Without a grudge, every 20 ticks a neutral mob with no target searches 24 blocks
                // for a same-type neutral ally that has a live target. It joins the first ally
                // whose target it can see and who it can also see, storing the grudge and
                // broadcasting; the break stops it from joining more than one.
                if (tick % 20 == 0 && mob.m_5448_() == null) {
                    List<Mob> allies = mob.m_9236_().m_6443_(Mob.class, mob.m_20191_().m_82400_(24.0),
                            candidate -> candidate != mob && candidate.m_6084_() && isNeutralFaction(candidate) && candidate.m_5448_() != null && candidate.m_5448_().m_6084_() && candidate.m_6095_().equals(mob.m_6095_()));
                    for (Mob ally : allies) {
                        LivingEntity allyTarget = ally.m_5448_();
                        if (allyTarget != null && allyTarget.m_6084_() && VisionHandler.canMobSeeTarget(mob, allyTarget) && VisionHandler.canMobSeeTarget(mob, ally)) {
                            data.m_128359_("ls_enemyUUID", allyTarget.m_20148_().toString()); data.m_128356_("ls_enemyLastSight", now);
                            mob.m_6710_(allyTarget); broadcastAlert(mob, mob.m_9236_(), allyTarget, allyTarget.m_20182_(), false); break;
                        }
                    }
                }
            }
        }
        // Lazy looking, set for 20 ticks by broadcastAlert, turns the head toward ls_look on every
        // tick. Unless ls_skipLazyStop is set, navigation is halted too, so a calm mob stops to
        // look. Mobs in a raid skip this.
        int lazyLook = data.m_128451_("ls_lazyLookTicks");
        if (lazyLook > 0 && !isDuringRaid(mob)) {
            mob.m_21563_().m_24950_(data.m_128459_("ls_lookX"), data.m_128459_("ls_lookY"), data.m_128459_("ls_lookZ"), 10f, 10f);
            if (!data.m_128471_("ls_skipLazyStop")) mob.m_21573_().m_26573_();
        }
        // ls_fearLevel drops by 1 every 40 ticks of the mob's own tick count and never goes below
        // 0.
        if (tick % 40 == 0 && data.m_128441_("ls_fearLevel")) {
            int fear = data.m_128451_("ls_fearLevel");
            if (fear > 0) data.m_128405_("ls_fearLevel", fear - 1);
        }
        if (BrainConfig.ENABLE_PANIC_AND_SHELTER_SYSTEM.get() && data.m_128441_("ls_panicTicks")) {
            int panic = data.m_128451_("ls_panicTicks");
            // Every mob with panic ticks left counts down; only a defenseless one seeks shelter.
            if (panic > 0) {
                if (isDefenseless(mob)) handlePanicFleeing(mob, (ServerLevel) mob.m_9236_(), data);
                data.m_128405_("ls_panicTicks", panic - 1);
            } else {
                try { mob.m_6274_().m_21936_(MemoryModuleType.f_26370_); mob.m_6274_().m_21936_(MemoryModuleType.f_26326_); } catch (Exception ignored) {}
                if (data.m_128441_("ls_dangerX")) {
                    mob.m_21563_().m_24950_(data.m_128459_("ls_dangerX"), data.m_128459_("ls_dangerY"), data.m_128459_("ls_dangerZ"), 30f, 30f);
                }
                int calmDown = data.m_128451_("ls_calmDownTicks");
                if (calmDown < 100) {
                    data.m_128405_("ls_calmDownTicks", calmDown + 1);
                    mob.m_21573_().m_26573_();
                    return;
                } else {
                    data.m_128473_("ls_calmDownTicks");
                    LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE);
                    if (data.m_128471_("ls_isHiding")) { data.m_128379_("ls_isHiding", false); ModLogicUtils.closeNearbyDoors(mob); }
                    mob.m_21573_().m_26573_();
                    data.m_128473_("ls_panicTicks"); data.m_128473_("ls_dangerX"); data.m_128473_("ls_dangerY"); data.m_128473_("ls_dangerZ"); data.m_128473_("ls_hideX"); data.m_128473_("ls_hideY"); data.m_128473_("ls_hideZ");
                    data.m_128473_("ls_ignoreHomeUntil"); data.m_128473_("ls_ignoreHomeX"); data.m_128473_("ls_ignoreHomeY"); data.m_128473_("ls_ignoreHomeZ");
                    data.m_128473_("ls_stayWithProtectorTicks"); data.m_128473_("ls_poiScanCooldown");
                    ModLogicUtils.clearShelterData(data);
                }
            }
        }
        // These countdown timers each lose 1 per tick, except on ticks cut short by the
        // investigation or calm-down returns above.
        decrementTimer(data, "ls_ignoreTicks");
        decrementTimer(data, "ls_lazyLookTicks");
        decrementTimer(data, "ls_pathCooldown");
        decrementTimer(data, "ls_alertTicks");
        decrementTimer(data, "ls_suspicionTicks");
        // Pursuit is read before and after the decrement, so only the step from positive to 0 ends
        // CORPSE_CHECK with IDLE; a timer that was already 0 causes no transition.
        int oldPursuitTicks = data.m_128451_("ls_pursuitTicks");
        decrementTimer(data, "ls_pursuitTicks");
        if (oldPursuitTicks > 0 && data.m_128451_("ls_pursuitTicks") == 0 && "CORPSE_CHECK".equals(data.m_128461_("ActiveBehavior"))) {
            LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE);
        }
        decrementTimer(data, "ls_poiScanCooldown");
        // The casts to ServerLevel in this handler rely on the return at its top for levels with
        // f_46443_ set.
        if (tick % 10 == Math.abs(mob.m_19879_()) % 10) processBrainEngine(mob, (ServerLevel) mob.m_9236_(), data);
    }

    /**
     * Flight used when no shelter is chosen. The danger is the position of a live m_5448_, or else
     * the stored danger point. A PathfinderMob tries a DefaultRandomPos.m_148407_ spot with
     * arguments 16 and 7 relative to the danger. If that fails or there is no danger, the mob
     * walks at its current height to a point whose offsets are (m_188500_() - 0.5) times 16 on
     * each axis; a value of 0.75 gives +4 blocks.
     */
    private static void fleeRandomly(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        Vec3 danger = null;
        if (mob.m_5448_() != null && mob.m_5448_().m_6084_()) danger = mob.m_5448_().m_20182_();
        else if (data.m_128441_("ls_dangerX")) danger = new Vec3(data.m_128459_("ls_dangerX"), data.m_128459_("ls_dangerY"), data.m_128459_("ls_dangerZ"));
        double speed = ModLogicUtils.getFleeSpeed(mob);
        if (danger != null && mob instanceof PathfinderMob pathMob) {
            Vec3 flee = DefaultRandomPos.m_148407_(pathMob, 16, 7, danger);
            if (flee != null) {
                mob.m_21573_().m_26519_(flee.f_82479_, flee.f_82480_, flee.f_82481_, speed);
                return;
            }
        }
        Vec3 random = new Vec3(mob.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 16.0, mob.m_20186_(), mob.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 16.0);
        mob.m_21573_().m_26519_(random.f_82479_, random.f_82480_, random.f_82481_, speed);
    }

    /**
     * Pursuit for capable mobs in CORPSE_CHECK, called from processBrainEngine. It yields to lazy
     * looking unless ls_skipLazyStop is set. A live target is chased with m_5624_ at speed 1.15
     * whenever m_26571_ holds or the cooldown has run out, and the investigation phase is reset.
     * Without a target, the mob walks to the pursuit point and hands over to the investigation
     * phases on arrival.
     */
    private static void handlePursuitAndSearch(Mob mob, CompoundTag data) {
        if (data.m_128451_("ls_lazyLookTicks") > 0 && !data.m_128471_("ls_skipLazyStop")) return;
        LivingEntity target = mob.m_5448_();
        int pathCooldown = data.m_128451_("ls_pathCooldown");
        if (pathCooldown > 0) data.m_128405_("ls_pathCooldown", pathCooldown - 1);
        if (target != null && target.m_6084_()) {
            data.m_128405_("ls_investigatePhase", 0);
            if (mob.m_21573_().m_26571_() || pathCooldown <= 0) {
                mob.m_21573_().m_5624_(target, 1.15);
                data.m_128405_("ls_pathCooldown", BrainConfig.PATH_COOLDOWN_PURSUIT.get());
            }
            return;
        }
        int pursuitTicks = data.m_128451_("ls_pursuitTicks");
        if (pursuitTicks > 0) {
            // Left at 1 at least: onLivingTick counts the last tick, where it ends the CORPSE_CHECK.
            data.m_128405_("ls_pursuitTicks", Math.max(1, pursuitTicks - 1));
            double pX = data.m_128459_("ls_pursuitX");
            double pY = data.m_128459_("ls_pursuitY");
            double pZ = data.m_128459_("ls_pursuitZ");
            int invPhase = data.m_128451_("ls_investigatePhase");
            if (invPhase == 0) {
                Vec3 targetVec = new Vec3(pX, pY + 0.25, pZ);
                HitResult losCheck = mob.m_9236_().m_45547_(
                        new ClipContext(mob.m_146892_(), targetVec, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
                boolean hasLOS = losCheck.m_6662_() == HitResult.Type.MISS;
                // Arrival needs both a squared distance of 4 or less (2 blocks) and a clear ray to
                // 0.25 above the point, so a mob next to blood behind a wall keeps pathing.
                boolean arrived = mob.m_20275_(pX, pY, pZ) <= 4.0 && hasLOS;
                if (!arrived) {
                    try { mob.m_6274_().m_21936_(MemoryModuleType.f_26370_); } catch (Exception ignored) {}
                    if (mob.m_21573_().m_26571_() || pathCooldown <= 0) {
                        boolean canReach = mob.m_21573_().m_26519_(pX, pY, pZ, 1.15);
                        // An unreachable point skips the staring phase and starts the 80-tick
                        // sweep from the current body yaw, so the mob searches from where it
                        // stands.
                        if (!canReach) {
                            data.m_128405_("ls_investigatePhase", 2);
                            data.m_128405_("ls_investigateTicks", 80);
                            data.m_128350_("ls_currentSpinYaw", mob.f_20883_);
                        }
                        data.m_128405_("ls_pathCooldown", 15);
                    }
                } else {
                    // On arrival, phase 1 begins with 20 ticks, and the point is stored as ignored
                    // blood so checkForBlood does not send the mob back to the same marker.
                    mob.m_21573_().m_26573_();
                    data.m_128405_("ls_investigatePhase", 1);
                    data.m_128405_("ls_investigateTicks", 20);
                    data.m_128347_("ls_ignoreBloodX", pX);
                    data.m_128347_("ls_ignoreBloodY", pY);
                    data.m_128347_("ls_ignoreBloodZ", pZ);
                }
            }
        }
    }

    /**
     * Brushing a corpse removes it. The handler tries the clicked block, the block above it, and
     * the neighbor on the clicked face, each through getCorpseAt, which also checks one block
     * above and one below. The event is cancelled on both sides; only the server removes both map
     * entries, tells tracking clients, plays a sound and damages the brush by 1.
     */
    @SubscribeEvent
    public static void onPlayerRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getItemStack().m_41720_() instanceof BrushItem)) return;
        if (!BrainConfig.BRUSH_REMOVES_CORPSES.get()) return;
        Level level = event.getLevel();
        BlockPos clickedPos = event.getPos();
        CorpseData corpse = getCorpseAt(level, clickedPos);
        if (corpse == null) corpse = getCorpseAt(level, clickedPos.m_7494_());
        if (corpse == null) corpse = getCorpseAt(level, clickedPos.m_121945_(event.getFace()));
        if (corpse != null) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
            if (!level.f_46443_) {
                Map<BlockPos, CorpseData> visualMap = CORPSES_BY_DIMENSION.get(level.m_46472_());
                if (visualMap != null) visualMap.remove(corpse.pos);
                Map<BlockPos, BloodMarker> aiMap = BLOOD_MARKERS_BY_DIMENSION.get(level.m_46472_());
                if (aiMap != null) aiMap.remove(corpse.pos);
                ModNetwork.sendToTrackingChunk(level.m_46745_(corpse.pos), new ModNetwork.SyncCorpseS2CPacket(corpse.pos));
                level.m_5594_(null, corpse.pos, SoundEvents.f_271452_, SoundSource.PLAYERS, 1.0F, 1.0F);
                event.getItemStack().m_41622_(1, event.getEntity(), p -> p.m_21190_(event.getHand()));
            }
        }
    }

    /**
     * Looks for a corpse at pos, then one block above, then one below, and returns the first
     * found. Returns null when none is found or when the dimension has no map yet.
     */
    public static CorpseData getCorpseAt(Level level, BlockPos pos) {
        Map<BlockPos, CorpseData> dimMap = CORPSES_BY_DIMENSION.get(level.m_46472_());
        if (dimMap == null) return null;
        if (dimMap.containsKey(pos)) return dimMap.get(pos);
        if (dimMap.containsKey(pos.m_7494_())) return dimMap.get(pos.m_7494_());
        if (dimMap.containsKey(pos.m_7495_())) return dimMap.get(pos.m_7495_());
        return null;
    }

    /**
     * Corpse upkeep, run in the END phase on the server once every 20 units of level time. Changes
     * are collected during the loop and applied afterwards, removals first and moves second, so
     * the live map is not changed mid-iteration and a moved corpse is re-added after its old key
     * is removed.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Level level = event.level;
        if (level.f_46443_) return;
        ResourceKey<Level> dimKey = level.m_46472_();
        if (level.m_46467_() % 20 != 0) return;
        long now = level.m_46467_();
        Map<BlockPos, CorpseData> visualMap = CORPSES_BY_DIMENSION.get(dimKey);
        Map<BlockPos, BloodMarker> bloodMap = BLOOD_MARKERS_BY_DIMENSION.get(dimKey);
        if (visualMap == null || visualMap.isEmpty()) return;
        List<BlockPos> toRemove = new ArrayList<>();
        Map<BlockPos, CorpseData> toMoveVisual = new HashMap<>();
        Map<BlockPos, BloodMarker> toMoveBlood = new HashMap<>();
        for (Map.Entry<BlockPos, CorpseData> entry : visualMap.entrySet()) {
            BlockPos pos = entry.getKey();
            CorpseData data = entry.getValue();
            // Expiry is checked before the m_46805_ test, so corpses at positions failing that
            // test still expire; the checks below need it to pass.
            if (now - data.deathTime > data.lifetime) { toRemove.add(pos); continue; }
            if (!level.m_46805_(pos)) continue;
            if (BrainConfig.DESTROY_CORPSE_BY_FIRE_AND_LAVA.get()) {
                BlockState stateAt = level.m_8055_(pos);
                BlockState stateBelow = level.m_8055_(pos.m_7495_());
                if (stateAt.m_60734_() == Blocks.f_49991_ || stateAt.m_60734_() == Blocks.f_50083_ ||
                        stateBelow.m_60734_() == Blocks.f_49991_ || stateBelow.m_60734_() == Blocks.f_50083_) {
                    toRemove.add(pos); continue;
                }
            }
            // Ground counts as broken when the block below passes m_60795_ or has an empty shape
            // from m_60812_. The corpse then drops to new ground found from its own position,
            // keeping its death time, lifetime, visual and marker data. If no ground is found, the
            // corpse is removed.
            BlockState currentGround = level.m_8055_(pos.m_7495_());
            boolean groundBroken = currentGround.m_60795_() || currentGround.m_60812_(level, pos.m_7495_()).m_83281_();
            if (groundBroken) {
                BlockPos newGround = findGroundForBlood(level, pos);
                if (newGround != null) {
                    BlockPos newBloodPos = newGround.m_7494_();
                    if (!newBloodPos.equals(pos)) {
                        toRemove.add(pos);
                        BlockState groundState = level.m_8055_(newGround);
                        float newYOffset = 0;
                        if (!groundState.m_60838_(level, newGround)) {
                            VoxelShape shape = groundState.m_60812_(level, newGround);
                            double topY = shape.m_83281_() ? 0.0 : shape.m_83215_().f_82292_;
                            newYOffset = (float)(topY - 1.0);
                        }
                        CorpseData newCorpseData = new CorpseData(newBloodPos, data.deathTime, data.entityType, data.visual, newYOffset, data.lifetime);
                        toMoveVisual.put(newBloodPos, newCorpseData);
                        if (bloodMap != null && bloodMap.containsKey(pos)) {
                            BloodMarker oldMarker = bloodMap.get(pos);
                            toMoveBlood.put(newBloodPos, new BloodMarker(newBloodPos, oldMarker.creationTime, oldMarker.victimType, oldMarker.lifetime));
                        }
                        // The add packet for the new spot is sent during the loop, and the remove
                        // packet for the old spot after it.
                        ModNetwork.sendToTrackingChunk(level.m_46745_(newBloodPos), new ModNetwork.SyncCorpseS2CPacket(newCorpseData, false));
                    }
                } else {
                    toRemove.add(pos);
                }
            }
        }
        for (BlockPos pos : toRemove) {
            visualMap.remove(pos);
            if (bloodMap != null) bloodMap.remove(pos);
            ModNetwork.sendToTrackingChunk(level.m_46745_(pos), new ModNetwork.SyncCorpseS2CPacket(pos));
        }
        visualMap.putAll(toMoveVisual);
        if (bloodMap != null) bloodMap.putAll(toMoveBlood);
    }

    /**
     * Breaking a block removes any corpse and blood marker at it and at the block above, then
     * sends removal packets for both positions whether or not anything was stored.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;
        Level level = (Level) event.getLevel();
        BlockPos brokenPos = event.getPos();
        BlockPos above = brokenPos.m_7494_();
        Map<BlockPos, CorpseData> visualMap = CORPSES_BY_DIMENSION.get(level.m_46472_());
        if (visualMap != null) { visualMap.remove(above); visualMap.remove(brokenPos); }
        Map<BlockPos, BloodMarker> aiMap = BLOOD_MARKERS_BY_DIMENSION.get(level.m_46472_());
        if (aiMap != null) { aiMap.remove(above); aiMap.remove(brokenPos); }
        ModNetwork.sendToTrackingChunk(level.m_46745_(above), new ModNetwork.SyncCorpseS2CPacket(above));
        ModNetwork.sendToTrackingChunk(level.m_46745_(brokenPos), new ModNetwork.SyncCorpseS2CPacket(brokenPos));
    }

    /**
     * Clients receive every corpse of their dimension on login and after changing dimension, since
     * per-death packets reach only clients tracking that chunk.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) { syncAllCorpsesToPlayer(event.getEntity()); }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) { syncAllCorpsesToPlayer(event.getEntity()); }

    /**
     * Only a ServerPlayer receives packets; one SyncCorpseS2CPacket is sent for each stored corpse
     * in the player's current dimension.
     */
    private static void syncAllCorpsesToPlayer(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        Map<BlockPos, CorpseData> dimMap = CORPSES_BY_DIMENSION.get(serverPlayer.m_9236_().m_46472_());
        if (dimMap == null || dimMap.isEmpty()) return;
        for (CorpseData corpse : dimMap.values()) ModNetwork.sendToPlayer(serverPlayer, new ModNetwork.SyncCorpseS2CPacket(corpse, false));
    }
}
