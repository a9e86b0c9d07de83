/*
 * Gives mobs a perception layer. When a Mob joins a level, its idle-look goals are swapped for
 * variants that only run while the "ActiveBehavior" tag is empty or IDLE. Each living tick,
 * onMobUpdate scans for projectiles, tests whether the chosen target is visible, and advances the
 * reaction, suspicion and search stages. All state sits in each mob's persistent CompoundTag, so
 * keys such as ProjReactionState, ReactionTicks, SuspicionTicks and SearchTicks link the handlers
 * and isVisionCritical. canMobSeeTarget must run before getRequiredReactionTicks, because it
 * writes the LastExposureRatio that scales the reaction delay.
 */
package zyad.logicsense;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.InteractGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * VisionHandler — Handles visual perception, line-of-sight, and projectile reactions for mobs.
 */
@Mod.EventBusSubscriber(modid = "logicsense")
public class VisionHandler {

    /**
     * Acts on each Mob whose level returns false from m_5776_(). Goals matched by instanceof are
     * gathered first and removed afterwards, so the goal collection is not changed while forEach
     * walks it. The two tactical goals are then added at priorities 8 and 9.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Mob mob && !mob.m_9236_().m_5776_()) {
            // Removal of vanilla goals
            List<Goal> goalsToRemove = new ArrayList<>();
            mob.f_21345_.m_148105_().forEach(wrapped -> {
                // The instanceof tests also match subclasses, including TacticalStealthLookGoal
                // and TacticalRandomLookGoal. If this event fires again for the same mob, its
                // earlier tactical goals are removed here before fresh ones are added, instead of
                // piling up.
                Goal g = wrapped.m_26015_();
                if (g instanceof LookAtPlayerGoal ||
                        g instanceof RandomLookAroundGoal ||
                        g instanceof InteractGoal) {
                    goalsToRemove.add(g);
                }
            });
            goalsToRemove.forEach(mob.f_21345_::m_25363_);

            // Injection of tactical goals
            mob.f_21345_.m_25352_(8, new TacticalStealthLookGoal(mob, LivingEntity.class, 8.0F));
            mob.f_21345_.m_25352_(9, new TacticalRandomLookGoal(mob));
        }
    }

    /**
     * Replaces LookAtPlayerGoal
     */
    public static class TacticalStealthLookGoal extends LookAtPlayerGoal {
        /**
         * Held here so both overrides can read the mob's persistent data and m_5448_().
         */
        private final Mob mob;

        public TacticalStealthLookGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
            super(mob, lookAtType, lookDistance);
            this.mob = mob;
        }

        /**
         * Refuses while ActiveBehavior holds anything but IDLE (an empty value passes as idle) or
         * while m_5448_() is set. Only then is the parent asked. Its pick in f_25513_ is still
         * rejected if m_6084_() is false, if it is a player for whom m_7500_() or m_5833_() holds,
         * or if its m_20299_(1.0F) point fails isWithinFOV with VISION_FOV_ANGLE.
         */
        @Override
        public boolean m_8036_() {
            String state = mob.getPersistentData().m_128461_("ActiveBehavior");
            if (!state.isEmpty() && !"IDLE".equals(state)) {
                return false;
            }
            if (mob.m_5448_() != null) {
                return false;
            }
            if (super.m_8036_()) {
                // Checked before f_25513_ is used below; a null or non-living entity ends the look
                // at once.
                if (f_25513_ == null || !f_25513_.m_6084_()) {
                    return false;
                }
                if (f_25513_ instanceof Player p && (p.m_7500_() || p.m_5833_())) {
                    return false;
                }
                // The result is the cone test alone, so an entity the parent picked but that fails
                // isWithinFOV is not looked at.
                return ModLogicUtils.isWithinFOV(mob, f_25513_.m_20299_(1.0F), VisionConfig.VISION_FOV_ANGLE.get());
            }
            return false;
        }

        /**
         * Repeats every condition of m_8036_ on top of the parent's m_8045_. A look already
         * running ends as soon as the behaviour tag leaves IDLE, a target is assigned, the entity
         * stops passing m_6084_(), the player's m_7500_() or m_5833_() state changes, or the
         * entity leaves the FOV cone.
         */
        @Override
        public boolean m_8045_() {
            String state = mob.getPersistentData().m_128461_("ActiveBehavior");
            if (!state.isEmpty() && !"IDLE".equals(state)) {
                return false;
            }
            if (mob.m_5448_() != null) {
                return false;
            }
            if (super.m_8045_()) {
                if (f_25513_ == null || !f_25513_.m_6084_()) {
                    return false;
                }
                if (f_25513_ instanceof Player p && (p.m_7500_() || p.m_5833_())) {
                    return false;
                }
                return ModLogicUtils.isWithinFOV(mob, f_25513_.m_20299_(1.0F), VisionConfig.VISION_FOV_ANGLE.get());
            }
            return false;
        }
    }

    /**
     * Replaces RandomLookAroundGoal
     */
    public static class TacticalRandomLookGoal extends RandomLookAroundGoal {
        /**
         * Held so both overrides can read the mob's ActiveBehavior tag.
         */
        private final Mob mob;

        public TacticalRandomLookGoal(Mob mob) {
            super(mob);
            this.mob = mob;
        }

        /**
         * Only the behaviour gate is added; when ActiveBehavior is empty or IDLE, the parent's own
         * m_8036_ decides unchanged.
         */
        @Override
        public boolean m_8036_() {
            String state = mob.getPersistentData().m_128461_("ActiveBehavior");
            if (!state.isEmpty() && !"IDLE".equals(state)) {
                return false;
            }
            return super.m_8036_();
        }

        /**
         * Checked again while the goal runs, so switching ActiveBehavior away from IDLE stops a
         * random glance part-way instead of letting it finish.
         */
        @Override
        public boolean m_8045_() {
            String state = mob.getPersistentData().m_128461_("ActiveBehavior");
            if (!state.isEmpty() && !"IDLE".equals(state)) {
                return false;
            }
            return super.m_8045_();
        }
    }

    /**
     * Decides whether getDynamicRange applies the pose, foliage, water, rain and light factors.
     * AbstractIllager and Villager match by class. Other mobs match by substring of the full
     * registry id, so an id from any namespace containing, for example, "guard" or "villager"
     * qualifies.
     */
    private static boolean isAffectedByDynamicVision(Mob mob) {
        ResourceLocation loc = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
        String id = loc != null ? loc.toString() : "";
        return mob instanceof AbstractIllager || mob instanceof Villager ||
                id.contains("pillager") || id.contains("vindicator") ||
                id.contains("evoker") || id.contains("illusioner") ||
                id.contains("it_takes_a_pillage") || id.contains("guard") ||
                id.contains("villager");
    }

    /**
     * Multiplies the observer's Attributes.f_22277_ value by a chain of factors, each scaling the
     * running multiplier. The f_19609_ factor applies to every observer; the rest apply only to
     * observers passing isAffectedByDynamicVision. Example: base 16, an unaffected observer, and
     * an f_19609_ target wearing two items, with INVISIBILITY_BASE_FACTOR 0.2 and
     * ARMOR_VISIBILITY_BONUS 0.25, gives 16 × min(0.7, 1) = 11.2.
     */
    private static double getDynamicRange(Mob observer, LivingEntity target) {
        double baseRange = observer.m_21133_(Attributes.f_22277_);
        double multiplier = 1.0;

        if (target.m_21023_(MobEffects.f_19609_)) {
            double visibilityFactor = VisionConfig.INVISIBILITY_BASE_FACTOR.get();
            // Each stack in m_6168_() for which m_41619_() is false adds ARMOR_VISIBILITY_BONUS
            // once, whatever the item.
            for (ItemStack armorPiece : target.m_6168_()) {
                if (!armorPiece.m_41619_()) {
                    visibilityFactor += VisionConfig.ARMOR_VISIBILITY_BONUS.get();
                }
            }
            // Capping at 1.0 means worn items can bring an f_19609_ target back up to the normal
            // range, never beyond it.
            multiplier *= Math.min(visibilityFactor, 1.0);
        }

        // Observers outside the dynamic group stop here, so for them only the f_19609_ factor ever
        // changes the attribute range.
        if (!isAffectedByDynamicVision(observer)) {
            return baseRange * multiplier;
        }

        Level level = observer.m_9236_();

        if (target instanceof Player player) {
            // Only players are affected. The swimming pose counts only when m_20069_() is false,
            // and because of the else, SWIMMING_POSE_FACTOR and CROUCHING_FACTOR never both apply
            // in one call.
            if (player.m_20089_() == Pose.SWIMMING && !player.m_20069_()) {
                multiplier *= VisionConfig.SWIMMING_POSE_FACTOR.get();
            } else if (player.m_6047_())
                multiplier *= VisionConfig.CROUCHING_FACTOR.get();
        }

        BlockPos tPos = target.m_20183_();
        BlockState feetBlock = level.m_8055_(tPos);
        BlockState headBlock = level.m_8055_(tPos.m_7494_());

        // Foliage is tested at the target's feet block and the block above. A tall-plant match at
        // either height wins, and the else-if keeps SMALL_PLANTS_FACTOR, which checks only the
        // feet block, from also applying.
        if (feetBlock.m_204336_(BlockTags.f_13040_) || feetBlock.m_60713_(Blocks.f_50359_) || feetBlock.m_60713_(Blocks.f_50360_) ||
                headBlock.m_204336_(BlockTags.f_13040_) || headBlock.m_60713_(Blocks.f_50359_) || headBlock.m_60713_(Blocks.f_50360_)) {
            multiplier *= VisionConfig.TALL_PLANTS_FACTOR.get();
        } else if (feetBlock.m_204336_(BlockTags.f_13037_) || feetBlock.m_204336_(BlockTags.f_13073_) ||
                feetBlock.m_60713_(Blocks.f_50034_) || feetBlock.m_60713_(Blocks.f_50035_)) {
            multiplier *= VisionConfig.SMALL_PLANTS_FACTOR.get();
        }

        // The water factor needs the target in fluid tag f_13131_ while the observer is not, so
        // two mobs both in that fluid see each other without it.
        if (target.m_204029_(FluidTags.f_13131_) && !observer.m_204029_(FluidTags.f_13131_)) {
            multiplier *= VisionConfig.WATER_VISION_FACTOR.get();
        }

        // Rain applies at most once, even when both positions pass m_46758_, and only while
        // m_46471_() holds for the level.
        if (level.m_46471_() && (level.m_46758_(observer.m_20183_()) || level.m_46758_(target.m_20183_()))) {
            multiplier *= VisionConfig.RAIN_FACTOR.get();
        }

        // The light value is scaled by 15.0 in double arithmetic. A nocturnal observer's factor
        // falls as light rises and a diurnal one's rises: DIURNAL_BASE_FACTOR 0.5 with
        // DIURNAL_LIGHT_FACTOR 0.5 gives 0.5 at light 0, 0.7 at light 6 and 1.0 at light 15.
        int lightLevel = level.m_46803_(target.m_20183_());
        ResourceLocation loc = BuiltInRegistries.f_256780_.m_7981_(observer.m_6095_());
        String mobId = loc != null ? loc.toString() : "";

        // NIGHT_VISION_MOBS is queried with the full namespaced id string.
        boolean isNocturnal = LogicSenseLib.NIGHT_VISION_MOBS.contains(mobId);
        if (isNocturnal) {
            multiplier *= (VisionConfig.NOCTURNAL_BASE_FACTOR.get() - (lightLevel / 15.0) * VisionConfig.NOCTURNAL_LIGHT_FACTOR.get());
        } else {
            multiplier *= (VisionConfig.DIURNAL_BASE_FACTOR.get() + (lightLevel / 15.0) * VisionConfig.DIURNAL_LIGHT_FACTOR.get());
        }

        return baseRange * multiplier;
    }

    /**
     * Three outcomes by config. DISABLED makes no block see-through. CLEAR_ONLY accepts just the
     * blocks f_50058_ and f_50185_. Every other mode accepts any block whose registry path
     * contains "glass", apart from f_152498_.
     */
    public static boolean isGlassSeeThrough(BlockState state) {
        VisionConfig.GlassVisionMode mode = VisionConfig.GLASS_VISION_MODE.get();
        if (mode == VisionConfig.GlassVisionMode.DISABLED) return false;

        boolean isClear = state.m_60713_(Blocks.f_50058_) || state.m_60713_(Blocks.f_50185_);
        if (mode == VisionConfig.GlassVisionMode.CLEAR_ONLY) return isClear;

        // Only the path part is tested, so a block from any namespace with "glass" in its path
        // counts; a null key counts as not glass.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        boolean isAnyGlass = id != null && id.m_135815_().contains("glass");
        return isAnyGlass && !state.m_60713_(Blocks.f_152498_);
    }

    /**
     * Aims at the target's m_20299_(1.0F) point. canMobSeeTarget and calculateExposureRatio
     * instead pass explicit torso, head, feet and shoulder points to hasCustomLineOfSightToPos.
     */
    private static boolean hasCustomLineOfSight(Mob observer, LivingEntity target) {
        return hasCustomLineOfSightToPos(observer, target.m_20299_(1.0F));
    }

    /**
     * Two stages must both pass. First, a ray cast from the observer's m_20299_(1.0F) point
     * against collider shapes, ignoring fluids, hops past blocks accepted by isGlassSeeThrough and
     * fails on any other hit. Second, a march along the straight line fails at a position failing
     * m_46805_ or a block in tag f_13028_, whatever the ray cast found.
     */
    private static boolean hasCustomLineOfSightToPos(Mob observer, Vec3 endPos) {
        Vec3 start = observer.m_20299_(1.0F);
        Level level = observer.m_9236_();
        // Up to 15 casts, one per glass block passed. When all 15 hit glass, the loop simply ends
        // and the march below decides, the same as after a MISS.
        int maxPierces = 15;
        Vec3 currentStart = start;
        for (int i = 0; i < maxPierces; i++) {
            BlockHitResult result = level.m_45547_(new ClipContext(currentStart, endPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, observer));
            if (result.m_6662_() == HitResult.Type.MISS) {
                break;
            } else {
                BlockPos hitPos = result.m_82425_();
                BlockState state = level.m_8055_(hitPos);
                if (isGlassSeeThrough(state)) {
                    // Restarts 0.05 beyond the hit point along the remaining direction, so the
                    // next cast does not stop on the same face again. A hit at (10, 64, 5) while
                    // heading along +x restarts at (10.05, 64, 5).
                    currentStart = result.m_82450_().m_82549_(endPos.m_82546_(currentStart).m_82541_().m_82490_(0.05));
                } else {
                    return false;
                }
            }
        }
        // The march steps one block at a time from the start, sampling at d = 0, 1, 2 and so on
        // while below the distance. A 4.3-block sight line therefore checks five points, including
        // the observer's own eye block.
        double distance = start.m_82554_(endPos);
        Vec3 direction = endPos.m_82546_(start).m_82541_();
        Vec3 scanPos = start;
        for (double d = 0.0; d < distance; d += 1.0) {
            BlockPos pos = BlockPos.m_274446_(scanPos);
            // A sampled position failing m_46805_ counts as blocking, so sight never passes
            // through it.
            if (!level.m_46805_(pos)) {
                return false;
            }
            if (level.m_8055_(pos).m_204336_(BlockTags.f_13028_)) {
                return false;
            }
            scanPos = scanPos.m_82549_(direction);
        }
        return true;
    }

    /**
     * Checks run in a fixed order, and each exit writes LastExposureRatio first. A player with
     * m_7500_() or m_5833_(), or a target beyond getDynamicRange, gives 0. Box contact, active
     * PanicVisionTicks, a current target in COMBAT with a clear torso ray, or a golem observer
     * gives 1. Otherwise the exposure ratio is stored and any value above 0 counts as seen. Last,
     * a target within melee reach that the mob faces gives 1.
     */
    public static boolean canMobSeeTarget(Mob observer, LivingEntity target) {
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            observer.getPersistentData().m_128347_("LastExposureRatio", 0);
            return false;
        }
        double effectiveRange = getDynamicRange(observer, target);

        // Compared as a straight distance against the linear range from getDynamicRange, so
        // everything after this only runs inside that radius.
        if (observer.m_20270_(target) > effectiveRange) {
            observer.getPersistentData().m_128347_("LastExposureRatio", 0);
            return false;
        }

        // The contact box grows by 1.2 times the observer's width, but at least 0.5: width 0.6
        // gives 0.72 and width 0.3 gives 0.5. A target overlapping it is seen through walls and
        // outside the FOV cone.
        double inflateAmount = Math.max(0.5, observer.m_20205_() * 1.2);
        AABB observerBox = observer.m_20191_().m_82400_(inflateAmount);

        if (observerBox.m_82381_(target.m_20191_())) {
            observer.getPersistentData().m_128347_("LastExposureRatio", 1.0);
            return true;
        }

        // onMobUpdate re-arms PanicVisionTicks while the mob has an m_21188_() entity, so a
        // recently hurt mob sees any in-range target regardless of walls or facing.
        if (observer.getPersistentData().m_128451_("PanicVisionTicks") > 0) {
            observer.getPersistentData().m_128347_("LastExposureRatio", 1.0);
            return true;
        }

        // A target counts as current through either m_5448_() or LastTargetId, which
        // getPotentialTarget writes. A target cleared from m_5448_() during the reaction delay can
        // still get the torso-only check.
        boolean isCurrentTarget = (observer.m_5448_() == target) ||
                (observer.getPersistentData().m_128451_("LastTargetId") == target.m_19879_());

        // In COMBAT a current target skips the FOV cone and needs only a clear line to the torso
        // at half its height.
        boolean isCombatState = "COMBAT".equals(observer.getPersistentData().m_128461_("ActiveBehavior"));

        if (isCurrentTarget && isCombatState) {
            Vec3 torsoPos = new Vec3(target.m_20185_(), target.m_20186_() + 0.5 * target.m_20206_(), target.m_20189_());
            if (hasCustomLineOfSightToPos(observer, torsoPos)) {
                observer.getPersistentData().m_128347_("LastExposureRatio", 1.0);
                return true;
            }
        }

        ResourceLocation loc = BuiltInRegistries.f_256780_.m_7981_(observer.m_6095_());
        String registryName = loc != null ? loc.toString() : "";

        // The exact iron golem id, or any id containing "golem" but not "guard", sees every
        // in-range target regardless of walls, FOV or exposure.
        if (registryName.equals("minecraft:iron_golem") || (registryName.contains("golem") && !registryName.contains("guard"))) {
            observer.getPersistentData().m_128347_("LastExposureRatio", 1.0);
            return true;
        }

        // Stored even when 0, so getRequiredReactionTicks always scales by the latest result.
        float exposure = calculateExposureRatio(observer, target);
        observer.getPersistentData().m_128347_("LastExposureRatio", exposure);

        if (exposure > 0) {
            return true;
        }

        // Melee reach adds both widths and 0.5, e.g. 0.6 + 0.6 + 0.5 = 1.7 blocks. Within it the
        // target can be seen even behind blocks if the facing test below passes.
        double meleeReach = observer.m_20205_() + target.m_20205_() + 0.5;
        if (observer.m_20270_(target) <= meleeReach) {
            // headVec is built from f_20885_ and targetVec from the flat offset to the target. A
            // dot product of at least 0.1 passes, and the FOV test is an alternative way to the
            // same result.
            Vec3 headVec = Vec3.m_82498_(0, observer.f_20885_).m_82541_();
            Vec3 targetVec = new Vec3(target.m_20185_() - observer.m_20185_(), 0, target.m_20189_() - observer.m_20189_()).m_82541_();
            if (headVec.m_82526_(targetVec) >= 0.1 || ModLogicUtils.isWithinFOV(observer, target.m_20299_(1.0F), VisionConfig.VISION_FOV_ANGLE.get())) {
                observer.getPersistentData().m_128347_("LastExposureRatio", 1.0);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 0 outside the FOV cone and 1 when the torso at half height is in clear sight.
     * Otherwise head, feet and both shoulders each add a fifth. The torso is never among those
     * counts, so the fallback tops out at 4 / 5 = 0.8; head plus one shoulder visible gives 0.4.
     */
    private static float calculateExposureRatio(Mob observer, LivingEntity target) {
        if (!ModLogicUtils.isWithinFOV(observer, target.m_20299_(1.0F), VisionConfig.VISION_FOV_ANGLE.get())) {
            return 0.0f;
        }

        Vec3 torsoPos = new Vec3(target.m_20185_(), target.m_20186_() + 0.5 * target.m_20206_(), target.m_20189_());
        if (hasCustomLineOfSightToPos(observer, torsoPos)) {
            return 1.0f;
        }

        int unblocked = 0;

        // The head point is m_20186_() plus m_20192_(). The feet point sits 0.1 above m_20186_(),
        // inside the target rather than on the block surface beneath it.
        Vec3 headPos = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20192_(), target.m_20189_());
        if (hasCustomLineOfSightToPos(observer, headPos)) unblocked++;

        Vec3 feetPos = new Vec3(target.m_20185_(), target.m_20186_() + 0.1, target.m_20189_());
        if (hasCustomLineOfSightToPos(observer, feetPos)) unblocked++;

        // Shoulders sit 0.35 either side of the centre along (cos θ, sin θ), with θ being f_20883_
        // converted to radians, at 75% of m_20206_(). With θ = 0 they lie at x ± 0.35 with z
        // unchanged.
        double w = 0.35;
        double theta = Math.toRadians(target.f_20883_);
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);

        double shoulderY = target.m_20186_() + 0.75 * target.m_20206_();
        Vec3 rightShoulder = new Vec3(target.m_20185_() + w * cos, shoulderY, target.m_20189_() + w * sin);
        if (hasCustomLineOfSightToPos(observer, rightShoulder)) unblocked++;

        Vec3 leftShoulder = new Vec3(target.m_20185_() - w * cos, shoulderY, target.m_20189_() - w * sin);
        if (hasCustomLineOfSightToPos(observer, leftShoulder)) unblocked++;

        return unblocked / 5.0f;
    }

    /**
     * Sets ProjReactionState 5 (PREDICT) with a 30-tick timer; onMobUpdate follows it with PREDICT
     * RETURN and then IDLE. Stores the projectile's position and the given source.
     * LastProjReactionTime is not written here, so each caller sets it itself.
     */
    private static void triggerLazyLook(Mob mob, Projectile projectile, Vec3 sourcePos) {
        mob.getPersistentData().m_128405_("ProjReactionState", 5);
        mob.getPersistentData().m_128405_("ProjTimer", 30);
        mob.getPersistentData().m_128347_("ProjX", projectile.m_20185_());
        mob.getPersistentData().m_128347_("ProjY", projectile.m_20186_());
        mob.getPersistentData().m_128347_("ProjZ", projectile.m_20189_());
        mob.getPersistentData().m_128347_("ProjSourceX", sourcePos.f_82479_);
        mob.getPersistentData().m_128347_("ProjSourceY", sourcePos.f_82480_);
        mob.getPersistentData().m_128347_("ProjSourceZ", sourcePos.f_82481_);
        mob.m_21573_().m_26573_();
        // The shooter passed to playAlertSound is null when m_19749_() is not a LivingEntity.
        LivingEntity shooter = projectile.m_19749_() instanceof LivingEntity le ? le : null;
        ModLogicUtils.playAlertSound(mob, shooter, false);
    }

    /**
     * Starts the villager fear chain at state 7 with a 10-tick timer. It shares
     * LastProjReactionTime and its 20-tick window with handleProjectileReaction. It returns while
     * states 7 to 9 run, so another shot cannot restart a flight already under way.
     */
    private static void handleVillagerFleeProjectile(Mob mob, Projectile projectile) {
        if (!VisionConfig.ENABLE_PROJECTILE_REACTIONS.get()) return;

        long currentTick = mob.m_9236_().m_46467_();
        if (mob.getPersistentData().m_128441_("LastProjReactionTime")) {
            long last = mob.getPersistentData().m_128454_("LastProjReactionTime");
            if (currentTick - last < 20) return;
        }

        int state = mob.getPersistentData().m_128451_("ProjReactionState");
        if (state == 7 || state == 8 || state == 9) return;

        Vec3 motion = projectile.m_20184_();
        Vec3 sourcePos;

        // The source is guessed 20 blocks back along the flat motion, at the villager's own
        // m_20188_() height. A projectile at (100, 70, 50) moving (0.6, -0.1, 0.8) gives (88, that
        // height, 34). With no horizontal motion, the projectile's own position is used.
        if (motion.m_7096_() == 0 && motion.m_7094_() == 0) {
            sourcePos = projectile.m_20182_();
        } else {
            Vec3 flatMotion = new Vec3(motion.m_7096_(), 0, motion.m_7094_()).m_82541_();
            Vec3 rawPos = projectile.m_20182_().m_82546_(flatMotion.m_82490_(20));
            sourcePos = new Vec3(rawPos.m_7096_(), mob.m_20188_(), rawPos.m_7094_());
        }

        mob.getPersistentData().m_128356_("LastProjReactionTime", currentTick);
        mob.getPersistentData().m_128405_("ProjReactionState", 7);
        mob.getPersistentData().m_128405_("ProjTimer", 10);
        mob.getPersistentData().m_128347_("ProjX", projectile.m_20185_());
        mob.getPersistentData().m_128347_("ProjY", projectile.m_20186_());
        mob.getPersistentData().m_128347_("ProjZ", projectile.m_20189_());
        mob.getPersistentData().m_128347_("ProjSourceX", sourcePos.f_82479_);
        mob.getPersistentData().m_128347_("ProjSourceY", sourcePos.f_82480_);
        mob.getPersistentData().m_128347_("ProjSourceZ", sourcePos.f_82481_);

        mob.m_21573_().m_26573_();
        LivingEntity shooter = projectile.m_19749_() instanceof LivingEntity le ? le : null;
        ModLogicUtils.playAlertSound(mob, shooter, false);
    }

    /**
     * Prefers m_5448_() while it passes m_6084_() and lies within the dynamic range, recording its
     * id in LastTargetId. Out of range, it is cleared unless the mob is an EnderMan. Otherwise,
     * while SearchTicks, ReactionTicks or AlertTicks is positive, the entity under LastTargetId is
     * returned if it is a LivingEntity passing m_6084_(), so a hidden target stays tracked through
     * those stages.
     */
    private static LivingEntity getPotentialTarget(Mob mob) {
        LivingEntity target = mob.m_5448_();
        if (target != null && target.m_6084_()) {
            double distSqr = mob.m_20280_(target);
            double effectiveRange = getDynamicRange(mob, target);
            // Squared distance is compared with the squared range: a range of 16 allows distSqr up
            // to 256.
            if (distSqr <= effectiveRange * effectiveRange) {
                mob.getPersistentData().m_128405_("LastTargetId", target.m_19879_());
                return target;
            } else if (!(mob instanceof EnderMan)) {
                // An EnderMan keeps its target even beyond range; onMobUpdate handles its
                // forgetting separately, by FOV.
                mob.m_6710_(null);
            }
        }

        if (mob.getPersistentData().m_128451_("SearchTicks") > 0 ||
                mob.getPersistentData().m_128451_("ReactionTicks") > 0 ||
                mob.getPersistentData().m_128451_("AlertTicks") > 0) {
            int lastId = mob.getPersistentData().m_128451_("LastTargetId");
            if (mob.m_9236_().m_6815_(lastId) instanceof LivingEntity last && last.m_6084_()) {
                return last;
            }
        }
        return null;
    }

    /**
     * Returns 0 when m_217066_(target) holds or the target is within 3.5 blocks, and for an illager
     * or guard within a raid's area. Otherwise a base delay is computed and scaled by the exposure
     * that canMobSeeTarget stored.
     */
    private static int getRequiredReactionTicks(Mob mob, LivingEntity target) {
        if (!mob.m_217066_(target) && !(mob.m_20270_(target) <= 3.5)) {
            int base = 0;
            CompoundTag data = mob.getPersistentData();
            String activeBehavior = data.m_128461_("ActiveBehavior");

            // Any of these removes the distance-based delay: positive AttenuationTicks or
            // ls_alertTicks, IsFullyAware, or one of the three investigation behaviours in
            // ActiveBehavior.
            boolean isAlerted = data.m_128451_("AttenuationTicks") > 0 ||
                    data.m_128451_("ls_alertTicks") > 0 ||
                    data.m_128471_("IsFullyAware") ||
                    "CORPSE_CHECK".equals(activeBehavior) ||
                    "SOUND_INVESTIGATE".equals(activeBehavior) ||
                    "EXPLOSION_RECON".equals(activeBehavior);

            // A Raider for which m_37886_() holds gets base 0, which stays 0 after the exposure
            // scaling below.
            if (mob instanceof Raider raider && raider.m_37886_()) {
                base = 0;
            } else if (isAlerted) {
                base = 0;
            } else {
                ResourceLocation loc = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
                String regName = loc != null ? loc.toString() : "";
                if (mob.m_9236_() instanceof ServerLevel serverLevel) {
                    // Illagers and guard-like ids return 0 outright when m_8832_ finds something
                    // at the mob's position, skipping the exposure scaling.
                    if (serverLevel.m_8832_(mob.m_20183_()) != null &&
                            (mob instanceof AbstractIllager ||
                                    regName.contains("guard") ||
                                    regName.contains("it_takes_a_pillage"))) {
                        return 0;
                    }
                }

                if (mob.getPersistentData().m_128451_("AttenuationTicks") > 0) {
                    base = 0;
                } else {
                    double dist = mob.m_20270_(target);
                    // Players get a linear ramp from closeDist to the dynamic range. With
                    // closeDist 4, range 20 and REACTION_PLAYER_MAX_TICKS 40, a player 12 blocks
                    // away gives (12 − 4) / (20 − 4) × 40 = 20 ticks, truncated by the int cast.
                    if (target instanceof Player) {
                        double maxRange = getDynamicRange(mob, target);
                        double closeDist = VisionConfig.REACTION_PLAYER_CLOSE_DISTANCE.get();
                        int maxTicks = VisionConfig.REACTION_PLAYER_MAX_TICKS.get();

                        if (dist <= closeDist) base = 0;
                        else if (dist >= maxRange) base = maxTicks;
                        else base = (int) (((dist - closeDist) / (maxRange - closeDist)) * maxTicks);
                    } else {
                        // Non-players get 0 inside REACTION_MOB_CLOSE_DISTANCE and the flat
                        // REACTION_MOB_FAR_TICKS beyond it.
                        double closeDist = VisionConfig.REACTION_MOB_CLOSE_DISTANCE.get();
                        if (dist <= closeDist) base = 0;
                        else base = VisionConfig.REACTION_MOB_FAR_TICKS.get();
                    }
                }
            }

            // LastExposureRatio comes from the latest canMobSeeTarget call; dividing by it
            // lengthens the delay for a partly hidden target, with REACTION_MIN_EXPOSURE_DIVISOR
            // as the floor. With base 20, exposure 0.4 and floor 0.2, 20 / 0.4 gives 50, then
            // capped at REACTION_MAX_TICKS. max(base, scaled) keeps the result from dropping below
            // base.
            double exposure = mob.getPersistentData().m_128459_("LastExposureRatio");
            double e = Math.max(exposure, VisionConfig.REACTION_MIN_EXPOSURE_DIVISOR.get());
            int scaled = (int) (base / e);
            return Math.min(VisionConfig.REACTION_MAX_TICKS.get(), Math.max(base, scaled));
        }
        return 0;
    }

    /**
     * Clears HasQM first. Calls m_146870_() on the entity under QM_ID only if its m_19880_() set
     * holds "LS_QM", so an unrelated entity that now has that id is left alone. QM_ID is removed
     * either way.
     */
    private static void removeQuestionMark(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        if (data.m_128471_("HasQM")) {
            data.m_128379_("HasQM", false);
            int qmId = data.m_128451_("QM_ID");
            Entity qm = mob.m_9236_().m_6815_(qmId);
            if (qm != null && qm.m_19880_().contains("LS_QM")) qm.m_146870_();
            data.m_128473_("QM_ID");
        }
    }

    /**
     * Mirrors removeQuestionMark for the "!" marker, using HasEM, EM_ID and the "LS_EM" tag.
     */
    private static void removeExclamationMark(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        if (data.m_128471_("HasEM")) {
            data.m_128379_("HasEM", false);
            int emId = data.m_128451_("EM_ID");
            Entity em = mob.m_9236_().m_6815_(emId);
            if (em != null && em.m_19880_().contains("LS_EM")) em.m_146870_();
            data.m_128473_("EM_ID");
        }
    }

    /**
     * Calls m_146870_() on any LS_QM or LS_EM armor stand whose LastUpdateTick is more than 15
     * ticks behind m_46467_(). onMobUpdate refreshes that value every tick while the owner still
     * tracks the marker, so a marker whose owner stops ticking lingers about 16 ticks at most.
     */
    @SubscribeEvent
    public static void onArmorStandTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof ArmorStand stand) {
            if (stand.m_19880_().contains("LS_QM") || stand.m_19880_().contains("LS_EM")) {
                long lastUpdate = stand.getPersistentData().m_128454_("LastUpdateTick");
                if (stand.m_9236_().m_46467_() - lastUpdate > 15) {
                    stand.m_146870_();
                }
            }
        }
    }

    /**
     * Spacing in ticks between fresh sight tests in onMobUpdate: 3 below 8 blocks or while
     * SuspicionTicks is positive, 6 up to 18 blocks, and 15 beyond.
     */
    private static int getVisionCheckInterval(Mob observer, LivingEntity target) {
        double dist = observer.m_20270_(target);
        if (dist < 8.0 || observer.getPersistentData().m_128451_("SuspicionTicks") > 0) return 3;
        if (dist <= 18.0) return 6;
        return 15;
    }

    /**
     * Handles Arrow and ThrownTrident threats. After the shared 20-tick window, and unless
     * INVESTIGATE (state 3) runs with ProjNextReactionCooldown left, it estimates where the shot
     * came from. While TempLazyUntil lies ahead, it only gives the PREDICT glance. Otherwise each
     * accepted shot bumps ProjSpamCount and starts FREEZE (state 1). Reaching
     * LAZY_PROJECTILE_THRESHOLD instead sets TempLazyUntil and AttenuationTicks and gives the
     * glance. Both paths need the PROJ_RECON transition to succeed.
     */
    private static void handleProjectileReaction(Mob mob, Projectile projectile, boolean isSpecial) {
        if (!VisionConfig.ENABLE_PROJECTILE_REACTIONS.get()) return;

        long currentTick = mob.m_9236_().m_46467_();
        if (mob.getPersistentData().m_128441_("LastProjReactionTime")) {
            long last = mob.getPersistentData().m_128454_("LastProjReactionTime");
            if (currentTick - last < 20) return;
        }

        int state = mob.getPersistentData().m_128451_("ProjReactionState");
        int nextCd = mob.getPersistentData().m_128451_("ProjNextReactionCooldown");

        // Only INVESTIGATE with cooldown remaining ignores new shots; in other states the cooldown
        // alone does not block.
        if (state == 3 && nextCd > 0) return;

        CompoundTag projData = projectile.getPersistentData();
        Vec3 sourcePos;

        // Guard mobs use the origin recorded by onProjectileSpawn. Failing that, they use the
        // shooter's m_146892_(), then the projectile's own position.
        if (isSpecial || LogicSenseLib.isEligibleGuardMob(mob)) {
            if (projData.m_128441_("SpawnX")) {
                sourcePos = new Vec3(projData.m_128459_("SpawnX"), projData.m_128459_("SpawnY"), projData.m_128459_("SpawnZ"));
            } else {
                Entity shooter = projectile.m_19749_();
                sourcePos = shooter != null ? shooter.m_146892_() : projectile.m_20182_();
            }
        } else {
            Vec3 motion = projectile.m_20184_();
            // A projectile whose m_82556_() is under 0.01 falls back to the InitMot values stored
            // at spawn, so one that has nearly stopped still yields a direction.
            if (motion.m_82556_() < 0.01 && projData.m_128441_("InitMotX")) {
                motion = new Vec3(projData.m_128459_("InitMotX"), projData.m_128459_("InitMotY"), projData.m_128459_("InitMotZ"));
            }

            if (motion.m_7096_() == 0 && motion.m_7094_() == 0) {
                sourcePos = projectile.m_20182_();
            } else {
                Vec3 flatMotion = new Vec3(motion.m_7096_(), 0, motion.m_7094_()).m_82541_();
                Vec3 rawPos = projectile.m_20182_().m_82546_(flatMotion.m_82490_(20));
                // As in handleVillagerFleeProjectile, the source is 20 blocks back along the flat
                // motion, but raised 1.65 above the projectile's own height instead of using the
                // mob's.
                sourcePos = new Vec3(rawPos.m_7096_(), rawPos.m_7098_() + 1.65, rawPos.m_7094_());
            }
        }

        // During the lazy window the mob only glances. The method returns whether or not the
        // transition succeeded, so ProjSpamCount does not grow then.
        long tempLazy = mob.getPersistentData().m_128454_("TempLazyUntil");
        if (currentTick < tempLazy) {
            if (LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.PROJ_RECON)) {
                triggerLazyLook(mob, projectile, sourcePos);
                mob.getPersistentData().m_128356_("LastProjReactionTime", currentTick);
            }
            return;
        }

        if (LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.PROJ_RECON)) {
            int spam = mob.getPersistentData().m_128451_("ProjSpamCount");
            spam++;
            mob.getPersistentData().m_128405_("ProjSpamCount", spam);
            // Every counted shot re-arms this, so onMobUpdate clears ProjSpamCount only after 3600
            // ticks without a counted shot.
            mob.getPersistentData().m_128405_("ProjResetTicks", 3600); // Decay spam count after 3 minutes
            mob.getPersistentData().m_128356_("LastProjReactionTime", currentTick);
            mob.getPersistentData().m_128405_("ProjEntityId", projectile.m_19879_());
            mob.getPersistentData().m_128347_("ProjX", projectile.m_20185_());
            mob.getPersistentData().m_128347_("ProjY", projectile.m_20186_());
            mob.getPersistentData().m_128347_("ProjZ", projectile.m_20189_());
            mob.getPersistentData().m_128347_("ProjSourceX", sourcePos.f_82479_);
            mob.getPersistentData().m_128347_("ProjSourceY", sourcePos.f_82480_);
            mob.getPersistentData().m_128347_("ProjSourceZ", sourcePos.f_82481_);

            // With a threshold of 3, the third counted shot inside the decay window makes the mob
            // lazy for LAZY_TEMP_DURATION ticks, and shots in that time only cause glances.
            if (spam >= HearingConfig.LAZY_PROJECTILE_THRESHOLD.get()) {
                mob.getPersistentData().m_128356_("TempLazyUntil", currentTick + HearingConfig.LAZY_TEMP_DURATION.get());
                // The config value is multiplied by 20 and truncated, e.g. 7.5 becomes 150 ticks.
                int attDuration = (int) (VisionConfig.ATTENUATION_DURATION.get() * 20.0);
                mob.getPersistentData().m_128405_("AttenuationTicks", attDuration);
                triggerLazyLook(mob, projectile, sourcePos);
                return;
            }

            // FREEZE stares at the live projectile for 20 ticks before onMobUpdate moves on to
            // LOOK SOURCE.
            mob.getPersistentData().m_128405_("ProjReactionState", 1);
            mob.getPersistentData().m_128405_("ProjTimer", 20);
            mob.m_21573_().m_26573_();
            LivingEntity shooter = projectile.m_19749_() instanceof LivingEntity le ? le : null;
            ModLogicUtils.playAlertSound(mob, shooter, false);
        }
    }

    /**
     * Stages run in this order: projectile scan, counter decay, the "!" marker, hurt panic, target
     * choice and sight test, cancelling projectile reactions once the target is seen, the
     * projectile state machine, the non-sticky look, then reaction, suspicion and search, and
     * finally marker positions. Later stages read what earlier ones wrote this tick; canSee, for
     * example, both cancels projectile reactions and drives the reaction stage.
     */
    @SubscribeEvent
    public static void onMobUpdate(LivingEvent.LivingTickEvent event) {
        // Only Mob entities on a level where m_5776_() is false are handled.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().m_5776_()) return;

        CompoundTag data = mob.getPersistentData();
        boolean isEnderman = mob instanceof EnderMan;

        // Having m_5448_() set ends any projectile reaction and any search at the start of the
        // tick.
        if (mob.m_5448_() != null) {
            data.m_128405_("ProjReactionState", 0);
            data.m_128405_("SearchTicks", 0);
        }

        // Passed to handleProjectileReaction, which also calls isEligibleGuardMob itself.
        boolean isSpecial = LogicSenseLib.isEligibleGuardMob(mob);
        boolean isPanicking = false;

        // Scan for incoming projectiles
        if (VisionConfig.ENABLE_PROJECTILE_REACTIONS.get() && mob.m_5448_() == null && mob.f_19797_ % 5 == 0) {
            // The scan runs on every fifth f_19797_ value, only without m_5448_(), and only while
            // ProjReactionState is 0, so a running reaction is never replaced by a newer
            // projectile.
            if (data.m_128451_("ProjReactionState") == 0) {
                double detectionRange = VisionConfig.PROJECTILE_DETECTION_RANGE.get();
                // The mob's box is grown by PROJECTILE_DETECTION_RANGE in every direction to
                // collect candidates.
                List<Projectile> projectiles = mob.m_9236_().m_45976_(Projectile.class, mob.m_20191_().m_82400_(detectionRange));
                for (Projectile projectile : projectiles) {
                    ResourceLocation projLoc = BuiltInRegistries.f_256780_.m_7981_(projectile.m_6095_());
                    String projType = projLoc != null ? projLoc.toString() : "";
                    // The age filters use a registry id substring, while the reaction below tests
                    // the Arrow and ThrownTrident classes. An id containing "arrow" that is not
                    // one of those classes gets the arrow age rules but the free-look branch.
                    boolean isArrowOrTrident = projType.contains("arrow") || projType.contains("trident");

                    if (isArrowOrTrident) {
                        // Arrows and tridents stay eligible for 80 ticks of age, even after
                        // m_20096_(), except the one already stored as ProjEntityId. Other
                        // projectiles drop out once m_20096_() holds or after 120 ticks.
                        if (projectile.f_19797_ > 80) continue;
                        if (projectile.m_20096_() && data.m_128451_("ProjEntityId") == projectile.m_19879_()) continue;
                    } else {
                        if (projectile.m_20096_() || projectile.f_19797_ > 120) continue;
                    }

                    Entity shooter = projectile.m_19749_();
                    // A player counts only when m_7500_() is false. An Enemy shooter threatens
                    // only mobs that are not Enemy themselves. The mob's own m_5448_() or
                    // m_21188_() entity is a threat whatever its type.
                    boolean isPlayerShooter = shooter instanceof Player player && !player.m_7500_();
                    boolean isEnemyShooter = shooter instanceof Enemy;
                    boolean isDirectTarget = shooter != null && (mob.m_5448_() == shooter || mob.m_21188_() == shooter);

                    boolean isThreat = isDirectTarget || isPlayerShooter ||
                            (isEnemyShooter && !(mob instanceof Enemy));

                    boolean isFear = (mob instanceof Villager) && (isPlayerShooter || isEnemyShooter);

                    // Visibility is tested at the projectile's current position, not at its
                    // shooter, using the same FOV cone and glass-aware line of sight as for
                    // targets.
                    Vec3 projPos = projectile.m_20182_();
                    if (ModLogicUtils.isWithinFOV(mob, projPos, VisionConfig.VISION_FOV_ANGLE.get()) &&
                            hasCustomLineOfSightToPos(mob, projPos)) {

                        // Only the first qualifying projectile that is visible and in the FOV is
                        // handled. Fear is tested first, as isThreat also holds for a fearing
                        // villager. Threats other than Arrow or ThrownTrident only cause a 20-tick
                        // free look.
                        if (isFear) {
                            mob.m_21573_().m_26573_();
                            handleVillagerFleeProjectile(mob, projectile);
                            break;
                        } else if (isThreat) {
                            if (projectile instanceof Arrow || projectile instanceof ThrownTrident) {
                                handleProjectileReaction(mob, projectile, isSpecial);
                            } else {
                                data.m_128405_("NonStickyLookTicks", 20);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Decay projectile spam counter
        int resetTicks = data.m_128451_("ProjResetTicks");
        // ProjResetTicks drops by one each tick; on the tick it is read as 0, a positive
        // ProjSpamCount is cleared.
        if (resetTicks > 0) data.m_128405_("ProjResetTicks", resetTicks - 1);
        else if (resetTicks == 0 && data.m_128451_("ProjSpamCount") > 0) data.m_128405_("ProjSpamCount", 0);

        int nextReactionCd = data.m_128451_("ProjNextReactionCooldown");
        // Counts down the INVESTIGATE cooldown that handleProjectileReaction checks.
        if (nextReactionCd > 0) data.m_128405_("ProjNextReactionCooldown", nextReactionCd - 1);

        // Handle Awareness UI
        int attenuationTicks = data.m_128451_("AttenuationTicks");
        // While AttenuationTicks is positive, a non-Animal, non-Villager mob gets a "!" stand if
        // indicators are enabled, and an existing one is removed if they are disabled. Once the
        // counter is 0, the stand is removed.
        if (attenuationTicks > 0) {
            data.m_128405_("AttenuationTicks", attenuationTicks - 1);
            boolean isPassive = mob instanceof Animal || mob instanceof Villager;
            if (VisionConfig.ENABLE_AWARENESS_INDICATORS.get()) {
                if (!data.m_128471_("HasEM") && !isPassive) {
                    data.m_128379_("HasEM", true);
                    // Placed 0.6 above the top of the mob, m_20186_() plus m_20206_(), the same
                    // offset the repositioning at the end of the handler uses.
                    ArmorStand em = new ArmorStand(mob.m_9236_(), mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.6, mob.m_20189_());
                    em.m_6842_(true); em.m_20242_(true);
                    // The stand is written to a fresh tag, Marker and NoGravity are set to true,
                    // and the tag is read back in so both flags take effect.
                    CompoundTag tag = new CompoundTag(); em.m_20240_(tag); tag.m_128379_("Marker", true); tag.m_128379_("NoGravity", true); em.m_20258_(tag);
                    em.m_6593_(Component.m_237113_("!").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                    // The LS_EM tag is what removeExclamationMark, the repositioning code and
                    // onArmorStandTick look for.
                    em.m_20340_(true); em.m_20049_("LS_EM");
                    mob.m_9236_().m_7967_(em);
                    data.m_128405_("EM_ID", em.m_19879_());
                    // Seeded at spawn so onArmorStandTick measures the stand's age from now; the
                    // repositioning code refreshes it on later ticks.
                    em.getPersistentData().m_128356_("LastUpdateTick", mob.m_9236_().m_46467_());
                }
            } else if (data.m_128471_("HasEM")) {
                removeExclamationMark(mob);
            }
        } else {
            removeExclamationMark(mob);
        }

        // Panic and stay alert after being hurt
        if (mob.m_21188_() != null) {
            // While m_21188_() is set, every tick drops the projectile reaction, re-arms
            // AttenuationTicks and holds PanicVisionTicks at 100. PanicVisionTicks counts down
            // only after m_21188_() clears, and until it reaches 0 canMobSeeTarget reports every
            // in-range target as seen.
            isPanicking = true;
            data.m_128405_("ProjReactionState", 0);
            int attDuration = (int) (VisionConfig.ATTENUATION_DURATION.get() * 20.0);
            data.m_128405_("AttenuationTicks", attDuration);
        }
        if (isPanicking) data.m_128405_("PanicVisionTicks", 100);
        else {
            int panicTicks = data.m_128451_("PanicVisionTicks");
            if (panicTicks > 0) data.m_128405_("PanicVisionTicks", panicTicks - 1);
        }

        // Either m_5448_() or the remembered LastTargetId entity; the call also clears an
        // out-of-range m_5448_() for non-EnderMan mobs.
        LivingEntity target = getPotentialTarget(mob);

        // Endermen forget players outside their field of view unless hurt by them
        if (isEnderman && target instanceof Player player) {
            // An EnderMan drops a player target outside its FOV cone unless that player is its
            // m_21188_() entity.
            if (mob.m_21188_() != player && !ModLogicUtils.isWithinFOV(mob, player.m_20299_(1.0F), VisionConfig.VISION_FOV_ANGLE.get())) {
                mob.m_6710_(null); target = null;
            }
        }
        // A target failing m_6084_() clears m_5448_(), SearchTicks and IsFullyAware together.
        if (target != null && !target.m_6084_()) {
            mob.m_6710_(null); data.m_128405_("SearchTicks", 0); data.m_128379_("IsFullyAware", false); target = null;
        }

        // Line of sight check
        boolean canSee = false;
        if (target != null) {
            int interval = getVisionCheckInterval(mob, target);
            // Adding the mob's id to its age spreads fresh tests across ticks, so mobs sharing an
            // interval do not all ray cast together. The LastSeenTick test also forces a fresh
            // test once the stored result is more than 2 ticks old; otherwise LastSeenResult is
            // reused.
            if ((mob.m_19879_() + mob.f_19797_) % interval == 0 || data.m_128451_("LastSeenTick") + 2 < mob.f_19797_) {
                canSee = canMobSeeTarget(mob, target);
                data.m_128405_("LastSeenTick", mob.f_19797_); data.m_128379_("LastSeenResult", canSee);
            } else canSee = data.m_128471_("LastSeenResult");
            // Losing sight clears m_5448_() for every mob except an EnderMan.
            if (!canSee && !isEnderman) { mob.m_6710_(null); }
        } else {
            // With no target, the stored result is cleared so a later target does not inherit a
            // stale true.
            data.m_128379_("LastSeenResult", false);
        }

        int projState = data.m_128451_("ProjReactionState");
        int projTimer = data.m_128451_("ProjTimer");

        // A fleeing villager in states 7 to 9 keeps fleeing even when it sees its target; only
        // panic cancels that.
        boolean isVillagerFleeing = (mob instanceof Villager) && (projState == 7 || projState == 8 || projState == 9);
        // Panic or a seen target cancels any projectile reaction. Navigation is only stopped when
        // a reaction was running, so ordinary pathing is otherwise left alone.
        if (isPanicking || (target != null && canSee && !isVillagerFleeing)) {
            if (projState > 0) {
                mob.m_21573_().m_26573_();
            }
            data.m_128405_("ProjReactionState", 0); data.m_128405_("ProjTimer", 0);
            projState = 0;
        }

        // Handle active visual reactions based on state
        if (projState > 0 && projTimer > 0) {
            // Each state ends on the tick its timer is read as 1 or less, so a state set with
            // timer N lasts N ticks. State 0 or an expired timer skips the whole machine.
            data.m_128405_("ProjTimer", projTimer - 1);
            // Every state except INVESTIGATE (3) and VILLAGER FLEE (9) is held in place each tick;
            // those two are the ones that walk.
            if (projState != 3 && projState != 9) { mob.m_21573_().m_26573_(); mob.m_20334_(0, mob.m_20184_().f_82480_, 0); mob.m_21564_(0); mob.m_21570_(0); mob.m_21566_().m_6849_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 0.0); }
            double px = data.m_128459_("ProjX"); double py = data.m_128459_("ProjY"); double pz = data.m_128459_("ProjZ");
            double sx = data.m_128459_("ProjSourceX"); double sy = data.m_128459_("ProjSourceY"); double sz = data.m_128459_("ProjSourceZ");

            switch (projState) {
                case 1: // FREEZE
                    // FREEZE follows the live projectile by ProjEntityId and keeps ProjX/Y/Z
                    // updated, falling back to the last stored position once it is gone.
                    Entity proj = mob.m_9236_().m_6815_(data.m_128451_("ProjEntityId"));
                    if (proj != null && proj.m_6084_()) { mob.m_21563_().m_24950_(proj.m_20185_(), proj.m_20188_(), proj.m_20189_(), 30.0F, 30.0F); data.m_128347_("ProjX", proj.m_20185_()); data.m_128347_("ProjY", proj.m_20186_()); data.m_128347_("ProjZ", proj.m_20189_()); }
                    else { mob.m_21563_().m_24950_(px, py, pz, 30.0F, 30.0F); }
                    if (projTimer <= 1) { data.m_128405_("ProjReactionState", 2); data.m_128405_("ProjTimer", 20); }
                    break;
                case 2: // LOOK SOURCE
                    mob.m_21563_().m_24950_(sx, sy, sz, 30.0F, 30.0F);
                    if (projTimer <= 1) {
                        // At the end of LOOK SOURCE, the source is snapped to standable ground
                        // when getValidGroundPos finds some. A path from m_7864_ leads to
                        // INVESTIGATE for 200 ticks; no path leads to RETURN for 80 ticks.
                        Vec3 groundTarget = getValidGroundPos(mob, sx, sy, sz);
                        BlockPos src = (groundTarget != null) ? BlockPos.m_274446_(groundTarget) : BlockPos.m_274561_(sx, sy, sz);
                        if (mob.m_21573_().m_7864_(src, 0) != null) { data.m_128405_("ProjReactionState", 3); data.m_128405_("ProjTimer", 200); data.m_128405_("ProjNextReactionCooldown", 400); } // 20 SECOND COOLDOWN
                        else { data.m_128405_("ProjReactionState", 4); data.m_128405_("ProjTimer", 80); } // 4 SECOND HESITATION
                    }
                    break;
                case 3: // INVESTIGATE
                    // An EnderMan moves faster. The path is re-issued when m_26571_() holds, when
                    // there is no path, or when the path end is more than 4.0 from the source by
                    // m_123331_.
                    double speed = isEnderman ? 1.5 : 1.15;
                    Path currentPath = mob.m_21573_().m_26570_();
                    BlockPos sourcePos = BlockPos.m_274561_(sx, sy, sz);
                    boolean isOffCourse = currentPath == null || currentPath.m_77406_().m_123331_(sourcePos) > 4.0;
                    if (mob.m_21573_().m_26571_() || isOffCourse) mob.m_21573_().m_26519_(sx, sy, sz, speed);
                    mob.m_21563_().m_24950_(sx, sy, sz, 30.0F, 30.0F);
                    double horizontalDistSq = (mob.m_20185_() - sx) * (mob.m_20185_() - sx) + (mob.m_20189_() - sz) * (mob.m_20189_() - sz);
                    // Arrival is either m_20275_() below 4.0, or a horizontal squared distance
                    // below 4 (within 2 blocks sideways) once navigation is done. The second case
                    // covers a source estimated above or below reachable ground.
                    boolean arrivedOrBelow = mob.m_20275_(sx, sy, sz) < 4.0 || (horizontalDistSq < 4.0 && mob.m_21573_().m_26571_());
                    // INVESTIGATE always ends in SCAN (state 10) for 60 ticks, with ScanBaseYaw
                    // taken from the current f_20883_.
                    if (projTimer <= 1 || arrivedOrBelow) { mob.m_21573_().m_26573_(); data.m_128405_("ProjReactionState", 10); data.m_128405_("ProjTimer", 60); data.m_128350_("ScanBaseYaw", mob.f_20883_); }
                    break;
                case 4: // RETURN
                    // RETURN looks 8 blocks ahead along m_20154_() at m_20188_() height, so the
                    // head settles forward before the mob goes IDLE.
                    Vec3 lookTarget = mob.m_146892_().m_82549_(mob.m_20154_().m_82490_(8.0));
                    mob.m_21563_().m_24950_(lookTarget.f_82479_, mob.m_20188_(), lookTarget.f_82481_, 30.0F, 30.0F);
                    if (projTimer <= 1) { LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE); mob.m_21573_().m_26573_(); data.m_128405_("ProjReactionState", 0); }
                    break;
                case 5: // PREDICT
                    // PREDICT uses turn limits of 10 instead of 30 toward the stored projectile
                    // position, then hands over to PREDICT RETURN for 40 ticks.
                    mob.m_21563_().m_24950_(px, py, pz, 10.0F, 10.00F);
                    if (projTimer <= 1) { data.m_128405_("ProjReactionState", 6); data.m_128405_("ProjTimer", 40); }
                    break;
                case 6: // PREDICT RETURN
                    lookTarget = mob.m_146892_().m_82549_(mob.m_20154_().m_82490_(8.0));
                    mob.m_21563_().m_24950_(lookTarget.f_82479_, mob.m_20188_(), lookTarget.f_82481_, 30.0F, 30.0F);
                    if (projTimer <= 1) { LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE); mob.m_21573_().m_26573_(); data.m_128405_("ProjReactionState", 0); }
                    break;
                case 7: // VILLAGER LOOKING AT FEAR SOURCE
                    // The villager first looks at the projectile's stored position, not at the
                    // estimated source.
                    mob.m_21563_().m_24950_(px, py, pz, 30.0F, 30.0F);
                    if (projTimer <= 1) { data.m_128405_("ProjReactionState", 8); data.m_128405_("ProjTimer", 10); }
                    break;
                case 8: // VILLAGER LOOKING AFTER HALF SEC AT FEAR SOURCE
                    lookTarget = mob.m_146892_().m_82549_(mob.m_20154_().m_82490_(8.0));
                    mob.m_21563_().m_24950_(lookTarget.f_82479_, mob.m_20188_(), lookTarget.f_82481_, 30.0F, 30.0F);
                    // The flee point lies 1 block from the villager, directly away from the
                    // estimated source. A villager at (0, 64, 0) with a source at (20, 64, 0) gets
                    // (-1, 64, 0).
                    if (projTimer <= 1) { data.m_128405_("ProjReactionState", 9); data.m_128405_("ProjTimer", 100); Vec3 fleeDir = mob.m_20182_().m_82492_(sx, sy, sz).m_82541_(); Vec3 fleeTarget = mob.m_20182_().m_82549_(fleeDir.m_82490_(1.0)); data.m_128347_("FleeTargetX", fleeTarget.f_82479_); data.m_128347_("FleeTargetY", fleeTarget.f_82480_); data.m_128347_("FleeTargetZ", fleeTarget.f_82481_); }
                    break;
                case 9: // VILLAGER FLEE
                    double ftx = data.m_128459_("FleeTargetX"); double fty = data.m_128459_("FleeTargetY"); double ftz = data.m_128459_("FleeTargetZ");
                    // Move and look are issued every tick at speed 1.0; the flight ends at timer
                    // expiry or when m_26571_() holds.
                    mob.m_21573_().m_26519_(ftx, fty, ftz, 1.0); mob.m_21563_().m_24950_(ftx, fty, ftz, 30.0F, 30.0F);
                    if (projTimer <= 1 || mob.m_21573_().m_26571_()) { LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE); mob.m_21573_().m_26573_(); data.m_128405_("ProjReactionState", 0); }
                    break;
                case 10: // SCAN (Cycle Left/Right)
                    mob.m_21573_().m_26573_();
                    mob.m_21566_().m_6849_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 0.0); mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
                    // The aim alternates with the timer. Values 60 to 40 and 20 to 1 aim 50
                    // degrees below ScanBaseYaw; values 39 to 21 aim 50 above it. The body turns
                    // at most 8 degrees a tick toward the aim, e.g. base 90 with timer 30 aims at
                    // 140.
                    float startYaw = data.m_128457_("ScanBaseYaw"); float targetAngle = (projTimer % 40 > 20) ? 50 : -50;
                    float targetYaw = Mth.m_14177_(startYaw + targetAngle); float currentBodyYaw = mob.f_20883_;
                    float bodyDiff = Mth.m_14177_(targetYaw - currentBodyYaw); float step = Math.signum(bodyDiff) * Math.min(8.0F, Math.abs(bodyDiff));
                    float newBodyYaw = Mth.m_14177_(currentBodyYaw + step); mob.m_146922_(newBodyYaw); mob.m_5618_(newBodyYaw);
                    // The look point is 6 blocks out along the aim yaw, using x minus sine and z
                    // plus cosine, the same form the search scan uses.
                    double rad = Math.toRadians(targetYaw); double lookX = mob.m_20185_() - Math.sin(rad) * 6.0; double lookZ = mob.m_20189_() + Math.cos(rad) * 6.0;
                    mob.m_21563_().m_24950_(lookX, mob.m_20188_(), lookZ, 15.0F, 15.0F);
                    // SCAN closes an INVESTIGATE run and returns the mob to IDLE.
                    if (projTimer <= 1) { LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE); mob.m_21573_().m_26573_(); data.m_128405_("ProjReactionState", 0); }
                    break;
            }
        }

        // Set to 20 by the projectile scan for non-arrow threats; while it is positive, the mob
        // looks 8 blocks straight ahead each tick.
        int nonStickyLook = data.m_128451_("NonStickyLookTicks");
        if (nonStickyLook > 0) {
            Vec3 lookTarget = mob.m_146892_().m_82549_(mob.m_20154_().m_82490_(8.0));
            mob.m_21563_().m_24950_(lookTarget.f_82479_, lookTarget.f_82480_, lookTarget.f_82481_, 30.0F, 30.0F);
            data.m_128405_("NonStickyLookTicks", nonStickyLook - 1);
        }

        // A fleeing villager skips all reaction, suspicion and search handling this tick.
        if (!isVillagerFleeing) {
            int reactionTime = data.m_128451_("ReactionTicks");
            int searchTicks = data.m_128451_("SearchTicks");
            int alertTicks = data.m_128451_("AlertTicks");
            int suspicion = data.m_128451_("SuspicionTicks");

            // Reaction and engagement stages
            if (canSee && target != null) {
                // A sighting cancels any search, clears SearchFinished so a later search can
                // start, records LastSeenX/Y/Z and refreshes AlertTicks to 600.
                if (data.m_128451_("SearchTicks") > 0) { data.m_128405_("SearchTicks", 0); data.m_128405_("SearchState", 0); searchTicks = 0; }
                data.m_128379_("SearchFinished", false);
                data.m_128347_("LastSeenX", target.m_20185_()); data.m_128347_("LastSeenY", target.m_20186_()); data.m_128347_("LastSeenZ", target.m_20189_());
                data.m_128405_("SearchState", 0); data.m_128405_("SearchPhaseTimer", 0); data.m_128405_("AlertTicks", 600);
                // Evaluated on every visible tick; between fresh sight tests, LastExposureRatio
                // keeps the value from the last real one.
                int required = getRequiredReactionTicks(mob, target);

                // ReactionTicks climbs by one per visible tick, but only when the mob is in COMBAT
                // or can move into it. With required 20, the mob stands frozen and staring for 20
                // visible ticks before the else branch engages.
                if (reactionTime < required) {
                    boolean isCombat = "COMBAT".equals(data.m_128461_("ActiveBehavior")) || LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.COMBAT);
                    if (isCombat) {
                        // Each visible tick of the delay re-arms SuspicionTicks to its full
                        // length, which the lost-sight branch later counts down.
                        data.m_128405_("ReactionTicks", reactionTime + 1); data.m_128405_("SuspicionTicks", (int)(VisionConfig.SUSPICION_DURATION.get() * 20)); data.m_128379_("IsFullyAware", false);
                        removeExclamationMark(mob);
                    }

                    if (VisionConfig.ENABLE_AWARENESS_INDICATORS.get()) {
                        // Unlike the "!" marker, the "?" marker is not limited to non-passive
                        // mobs.
                        if (!data.m_128471_("HasQM")) {
                            data.m_128379_("HasQM", true);
                            ArmorStand qm = new ArmorStand(mob.m_9236_(), mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.6, mob.m_20189_());
                            qm.m_6842_(true); qm.m_20242_(true);
                            CompoundTag tag = new CompoundTag(); qm.m_20240_(tag); tag.m_128379_("Marker", true); tag.m_128379_("NoGravity", true); qm.m_20258_(tag);
                            qm.m_6593_(Component.m_237113_("?").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
                            qm.m_20340_(true); qm.m_20049_("LS_QM");
                            mob.m_9236_().m_7967_(qm);
                            data.m_128405_("QM_ID", qm.m_19879_());
                            qm.getPersistentData().m_128356_("LastUpdateTick", mob.m_9236_().m_46467_());
                        }
                    } else if (data.m_128471_("HasQM")) {
                        removeQuestionMark(mob);
                    }

                    // Save current path destination
                    if (!data.m_128471_("PathSavedFlag")) {
                        // Saved once per episode, before navigation is stopped below, so the
                        // confused stare can resume the route later.
                        Path path = mob.m_21573_().m_26570_();
                        // Either way PathSavedFlag ends true; only the HadPath write belongs to
                        // the else.
                        if (path != null && path.m_77406_() != null) { data.m_128405_("SavedPathX", path.m_77406_().m_123341_()); data.m_128405_("SavedPathY", path.m_77406_().m_123342_()); data.m_128405_("SavedPathZ", path.m_77406_().m_123343_()); data.m_128379_("HadPath", true); }
                        else data.m_128379_("HadPath", false); data.m_128379_("PathSavedFlag", true);
                    }

                    mob.m_21573_().m_26573_(); mob.m_20334_(0, mob.m_20184_().f_82480_, 0); mob.m_21564_(0); mob.m_21570_(0); mob.m_21566_().m_6849_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 0.0);
                    mob.m_21563_().m_24950_(target.m_20185_(), target.m_20188_(), target.m_20189_(), 30.0F, 30.0F);
                    // During the delay, m_5448_() stays null except for an EnderMan.
                    if (mob.m_5448_() != null && !isEnderman) mob.m_6710_(null);
                    // The alert sound plays once, on the first visible tick of the delay.
                    if (reactionTime == 0) ModLogicUtils.playAlertSound(mob, target, false);
                } else {
                    // Delay done: ReactionTicks is clamped to required, attenuation is armed,
                    // suspicion is cleared and the mob is marked fully aware. The target is
                    // assigned only once the mob is in COMBAT.
                    data.m_128405_("ReactionTicks", required); data.m_128405_("AttenuationTicks", (int)(VisionConfig.ATTENUATION_DURATION.get() * 20.0)); data.m_128405_("SuspicionTicks", 0); data.m_128379_("IsFullyAware", true);
                    removeQuestionMark(mob); data.m_128379_("PathSavedFlag", false); data.m_128379_("HadPath", false);
                    boolean isCombat = "COMBAT".equals(data.m_128461_("ActiveBehavior")) || LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.COMBAT);
                    if (isCombat) { mob.m_21563_().m_24950_(target.m_20185_(), target.m_20188_(), target.m_20189_(), 30.0F, 30.0F); if (mob.m_5448_() != target) { mob.m_6710_(target); } }
                }
            } else {
                // Out of sight, a COMBAT mob drops to IDLE, and a fully aware one restarts
                // SuspicionTicks at full length.
                if ("COMBAT".equals(data.m_128461_("ActiveBehavior"))) {
                    LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE);
                    if (data.m_128471_("IsFullyAware")) data.m_128405_("SuspicionTicks", (int)(VisionConfig.SUSPICION_DURATION.get() * 20.0));
                }
                if (mob.m_5448_() != null && !isEnderman) mob.m_6710_(null);
                if (alertTicks > 0) data.m_128405_("AlertTicks", alertTicks - 1);
                // On the first countdown tick, while SuspicionTicks still equals the full length,
                // ConfusedStareTicks is started. When the countdown reaches 0, the reaction
                // counters, search and awareness are reset.
                if (suspicion > 0 && mob.m_5448_() == null && !isEnderman) {
                    if (suspicion == (int)(VisionConfig.SUSPICION_DURATION.get() * 20)) data.m_128405_("ConfusedStareTicks", VisionConfig.CONFUSED_STARE_DURATION.get());
                    suspicion--; data.m_128405_("SuspicionTicks", suspicion);
                    if (suspicion <= 0) { data.m_128405_("ReactionTicks", 0); data.m_128405_("AlertTicks", 0); data.m_128405_("SearchTicks", 0); data.m_128379_("IsFullyAware", false); searchTicks = 0; reactionTime = 0; removeQuestionMark(mob); data.m_128379_("PathSavedFlag", false); }
                } else if (suspicion <= 0) { removeQuestionMark(mob); data.m_128379_("PathSavedFlag", false); }

                int confusedStare = data.m_128451_("ConfusedStareTicks");
                // Any of m_20077_(), m_6060_() or m_5830_() cancels the stare and the reaction
                // progress at once.
                if (mob.m_20077_() || mob.m_6060_() || mob.m_5830_()) { data.m_128405_("ConfusedStareTicks", 0); data.m_128405_("ReactionTicks", 0); confusedStare = 0; }
                // During the stare, the mob stands still looking at the last seen spot lifted by
                // getGroundAdjustedLookPos. On the final tick it resumes the saved route if it had
                // one.
                if (confusedStare > 0) {
                    data.m_128405_("ConfusedStareTicks", confusedStare - 1);
                    mob.m_21573_().m_26573_(); mob.m_20334_(0, mob.m_20184_().f_82480_, 0); mob.m_21564_(0); mob.m_21570_(0);
                    double lx = data.m_128459_("LastSeenX"); double ly = data.m_128459_("LastSeenY"); double lz = data.m_128459_("LastSeenZ");
                    Vec3 adjLook = getGroundAdjustedLookPos(mob.m_9236_(), lx, ly, lz, mob); mob.m_21563_().m_24950_(adjLook.f_82479_, adjLook.f_82480_, adjLook.f_82481_, 30.0F, 30.0F);
                    if (confusedStare == 1) { if (data.m_128471_("PathSavedFlag")) { if (data.m_128471_("HadPath")) { mob.m_21573_().m_26519_(data.m_128451_("SavedPathX"), data.m_128451_("SavedPathY"), data.m_128451_("SavedPathZ"), 1.0); } data.m_128379_("PathSavedFlag", false); data.m_128379_("HadPath", false); } data.m_128405_("SearchTicks", 0); searchTicks = 0; }
                } else {
                    // A search starts only when none is running or finished, the mob is fully
                    // aware, LastSeenX is non-zero and SOUND_INVESTIGATE can be entered. A
                    // sighting at x exactly 0.0 therefore starts no search.
                    boolean fullyAware = data.m_128471_("IsFullyAware"); boolean searchFinished = data.m_128471_("SearchFinished");

                    if (!searchFinished && searchTicks <= 0) {
                        if (fullyAware && (data.m_128459_("LastSeenX") != 0) && LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.SOUND_INVESTIGATE)) {
                            double lx = data.m_128459_("LastSeenX"); double ly = data.m_128459_("LastSeenY"); double lz = data.m_128459_("LastSeenZ");
                            // The last seen spot is snapped to standable ground when possible and
                            // stored in LXP/LYP/LZP, which the search states read instead of
                            // LastSeen.
                            Vec3 targetPos = new Vec3(lx, ly, lz); Vec3 safePos = getValidGroundPos(mob, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_); if (safePos != null) targetPos = safePos;
                            int searchDur = VisionConfig.SEARCH_DURATION.get(); data.m_128405_("SearchTicks", searchDur); data.m_128405_("SearchState", 0); data.m_128405_("SearchPhaseTimer", 0);
                            data.m_128347_("LXP", targetPos.f_82479_); data.m_128347_("LYP", targetPos.f_82480_); data.m_128347_("LZP", targetPos.f_82481_); searchTicks = searchDur;
                            // The move is issued once here, and state 0 below keeps re-issuing it.
                            double pursuitSpeed = isEnderman ? 1.4 : 1.3; mob.m_21573_().m_26519_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, pursuitSpeed);
                        }
                    }

                    if (searchTicks > 0) {
                        // Left at 1 at least: the timeout and the scan run on it, and the scan's end
                        // sets it to 0.
                        data.m_128405_("SearchTicks", Math.max(1, searchTicks - 1));
                        double lx = data.m_128459_("LXP"); double ly = data.m_128459_("LYP"); double lz = data.m_128459_("LZP");
                        int searchState = data.m_128451_("SearchState"); int phaseTimer = data.m_128451_("SearchPhaseTimer");
                        // Interrupt search if target is spotted
                        if (canSee && target != null) {
                            mob.m_21573_().m_26573_(); data.m_128405_("SearchTicks", 0); data.m_128405_("SearchState", 0); data.m_128405_("SearchPhaseTimer", 0); data.m_128379_("SearchFinished", false); searchTicks = 0;
                        } else {
                            switch (searchState) {
                                case 0: // RUNNING TO POSITION
                                    // State 0 re-issues the move every fifth tick, or whenever
                                    // m_26571_() holds.
                                    double speed = isEnderman ? 1.4 : 1.3; Vec3 adjustedLook = getGroundAdjustedLookPos(mob.m_9236_(), lx, ly, lz, mob); mob.m_21563_().m_24950_(adjustedLook.f_82479_, adjustedLook.f_82480_, adjustedLook.f_82481_, 30.0F, 30.0F);
                                    if (mob.m_21573_().m_26571_() || mob.f_19797_ % 5 == 0) { mob.m_21573_().m_26519_(lx, ly, lz, speed); }
                                    // SEARCH_ARRIVAL_DISTANCE_SQ is compared with m_20275_().
                                    // SearchStuckTicks grows only while navigation is done short
                                    // of the spot, and 15 such ticks count as blocked.
                                    boolean arrived = mob.m_20275_(lx, ly, lz) < VisionConfig.SEARCH_ARRIVAL_DISTANCE_SQ.get(); int searchStuck = data.m_128451_("SearchStuckTicks");
                                    if (mob.m_21573_().m_26571_() && !arrived) { searchStuck++; data.m_128405_("SearchStuckTicks", searchStuck); } else { data.m_128405_("SearchStuckTicks", 0); }
                                    boolean isPathBlocked = searchStuck >= 15; boolean timeout = searchTicks <= 1;

                                    if (arrived || isPathBlocked) {
                                        mob.m_21573_().m_26573_(); data.m_128405_("SearchStuckTicks", 0);
                                        LivingEntity potentialTarget = getPotentialTarget(mob); float scanYaw;
                                        // The scan faces from the search point toward the
                                        // potential target's current spot: atan2(dz, dx) in
                                        // degrees minus 90. A target 5 blocks along +z from the
                                        // point gives 90 − 90 = 0.
                                        if (potentialTarget != null && potentialTarget.m_6084_()) { double dx = potentialTarget.m_20185_() - lx; double dz = potentialTarget.m_20189_() - lz; scanYaw = (float)Math.toDegrees(Math.atan2(dz, dx)) - 90.0F; }
                                        else scanYaw = mob.f_20883_; data.m_128350_("ScanBaseYaw", scanYaw); data.m_128405_("SearchState", 1); data.m_128405_("SearchPhaseTimer", 20);
                                    } else if (timeout) {
                                        // Timing out skips the turn state and starts the
                                        // four-phase scan from the current f_20883_.
                                        mob.m_21573_().m_26573_(); data.m_128405_("SearchStuckTicks", 0); data.m_128350_("ScanBaseYaw", mob.f_20883_); data.m_128405_("SearchState", 2); data.m_128405_("SearchPhaseTimer", 20); data.m_128405_("SearchScanPhase", 0);
                                    }
                                    break;
                                case 1: // TURN BODY TO FACE SCAN DIRECTION
                                    mob.m_21573_().m_26573_();
                                    try {
                                        // Any exception from this memory call is swallowed, so a
                                        // failure there does not stop the turn.
                                        mob.m_6274_().m_21936_(MemoryModuleType.f_26371_);
                                    } catch (Exception ignored) {
                                    }

                                    // diff is wrapped into [-180, 180) so the turn takes the short
                                    // way. The body steps at most 2 degrees a tick, and the state
                                    // ends within 2 degrees or after 20 ticks.
                                    float targetYaw = data.m_128457_("ScanBaseYaw"); float currentYaw = mob.f_20883_; float diff = targetYaw - currentYaw;
                                    while (diff < -180.0F) diff += 360.0F; while (diff >= 180.0F) diff -= 360.0F;
                                    float step = Math.signum(diff) * Math.min(2.0F, Math.abs(diff)); float newYaw = (currentYaw + step) % 360.0F;

                                    double rad = Math.toRadians(newYaw); double lookX = mob.m_20185_() - Math.sin(rad) * 6.0; double lookZ = mob.m_20189_() + Math.cos(rad) * 6.0;
                                    mob.m_21563_().m_24950_(lookX, mob.m_20188_(), lookZ, 30.0F, 30.0F); mob.m_146922_(newYaw); mob.m_5616_(newYaw);

                                    phaseTimer--; data.m_128405_("SearchPhaseTimer", phaseTimer);
                                    if (Math.abs(diff) < 2.0F || phaseTimer <= 0) { data.m_128405_("SearchState", 2); data.m_128405_("SearchPhaseTimer", 20); data.m_128405_("SearchScanPhase", 0); }
                                    break;
                                case 2: // 4-PHASE SCAN: turn right, look down right, turn left, look down left
                                    mob.m_21573_().m_26573_();
                                    // Four phases, each limited to 20 ticks: turn to +45, look
                                    // down at +70, turn to -70, look down at -70, all relative to
                                    // ScanBaseYaw. Turns move at most 10 degrees a tick and end
                                    // early within 2 degrees.
                                    int scanPhase = data.m_128451_("SearchScanPhase"); float baseYaw = data.m_128457_("ScanBaseYaw");
                                    switch (scanPhase) {
                                        case 0: // FRONT -> RIGHT (+45°)
                                            // The remainder keeps the sign of its input: a base of
                                            // 350 gives 35, and the diff wrap covers either sign.
                                            targetYaw = (baseYaw + 45.0F) % 360.0F; currentYaw = mob.f_20883_; diff = targetYaw - currentYaw;
                                            while (diff < -180.0F) diff += 360.0F; while (diff >= 180.0F) diff -= 360.0F;
                                            step = Math.signum(diff) * Math.min(10.0F, Math.abs(diff)); newYaw = (currentYaw + step) % 360.0F;
                                            mob.f_20883_ = newYaw; mob.f_20885_ = newYaw; mob.m_5618_(newYaw); mob.m_5616_(newYaw);
                                            phaseTimer--; data.m_128405_("SearchPhaseTimer", phaseTimer);
                                            if (Math.abs(diff) < 2.0F || phaseTimer <= 0) { data.m_128405_("SearchScanPhase", 1); data.m_128405_("SearchPhaseTimer", 20); }
                                            break;
                                        case 1: // RIGHT -> LOOK DOWN (+70°)
                                            // Look-down phases aim 6 blocks out, 0.5 below
                                            // m_20188_(), and only call m_5616_, leaving the body
                                            // where the previous turn left it.
                                            targetYaw = (baseYaw + 70.0F) % 360.0F; rad = Math.toRadians(targetYaw); lookX = mob.m_20185_() - Math.sin(rad) * 6.0; lookZ = mob.m_20189_() + Math.cos(rad) * 6.0;
                                            mob.m_21563_().m_24950_(lookX, mob.m_20188_() - 0.5, lookZ, 30.0F, 30.0F); mob.m_5616_(targetYaw);
                                            phaseTimer--; data.m_128405_("SearchPhaseTimer", phaseTimer);
                                            if (phaseTimer <= 0) { data.m_128405_("SearchScanPhase", 2); data.m_128405_("SearchPhaseTimer", 20); }
                                            break;
                                        case 2: // TURN LEFT (-70° from base)
                                            // Java's remainder keeps a negative sign: base 30
                                            // gives (30 − 70) % 360 = −40, which the diff wrap
                                            // then handles.
                                            targetYaw = (baseYaw - 70.0F) % 360.0F; currentYaw = mob.f_20883_; diff = targetYaw - currentYaw;
                                            while (diff < -180.0F) diff += 360.0F; while (diff >= 180.0F) diff -= 360.0F;
                                            step = Math.signum(diff) * Math.min(10.0F, Math.abs(diff)); newYaw = (currentYaw + step) % 360.0F;
                                            mob.f_20883_ = newYaw; mob.f_20885_ = newYaw; mob.m_5618_(newYaw); mob.m_5616_(newYaw);
                                            phaseTimer--; data.m_128405_("SearchPhaseTimer", phaseTimer);
                                            if (Math.abs(diff) < 2.0F || phaseTimer <= 0) { data.m_128405_("SearchScanPhase", 3); data.m_128405_("SearchPhaseTimer", 20); }
                                            break;
                                        case 3: // LEFT -> LOOK DOWN (-70° from base)
                                            targetYaw = (baseYaw - 70.0F) % 360.0F; rad = Math.toRadians(targetYaw); lookX = mob.m_20185_() - Math.sin(rad) * 6.0; lookZ = mob.m_20189_() + Math.cos(rad) * 6.0;
                                            mob.m_21563_().m_24950_(lookX, mob.m_20188_() - 0.5, lookZ, 30.0F, 30.0F); mob.m_5616_(targetYaw);
                                            phaseTimer--; data.m_128405_("SearchPhaseTimer", phaseTimer);
                                            // The scan ends in IDLE with SearchFinished set, so no
                                            // new search starts until a fresh sighting clears it.
                                            if (phaseTimer <= 0) {
                                                LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE); mob.m_21573_().m_26573_(); data.m_128405_("SearchTicks", 0); data.m_128405_("SearchState", 0); data.m_128379_("SearchFinished", true); searchTicks = 0;
                                            }
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // Update Indicator Positions
        if (data.m_128471_("HasQM")) {
            // Each tick the marker is moved over the mob and its LastUpdateTick refreshed. If it
            // is missing, not living or lacks its tag, the flag and id are dropped so a new one
            // can be spawned.
            Entity qm = mob.m_9236_().m_6815_(data.m_128451_("QM_ID"));
            if (qm instanceof ArmorStand stand && stand.m_6084_() && stand.m_19880_().contains("LS_QM")) {
                stand.m_7678_(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.6, mob.m_20189_(), 0, 0);
                stand.getPersistentData().m_128356_("LastUpdateTick", mob.m_9236_().m_46467_());
            } else { data.m_128379_("HasQM", false); data.m_128473_("QM_ID"); }
        }
        // Same handling for the "!" marker under HasEM and EM_ID.
        if (data.m_128471_("HasEM")) {
            Entity em = mob.m_9236_().m_6815_(data.m_128451_("EM_ID"));
            if (em instanceof ArmorStand stand && stand.m_6084_() && stand.m_19880_().contains("LS_EM")) {
                stand.m_7678_(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.6, mob.m_20189_(), 0, 0);
                stand.getPersistentData().m_128356_("LastUpdateTick", mob.m_9236_().m_46467_());
            } else { data.m_128379_("HasEM", false); data.m_128473_("EM_ID"); }
        }
    }

    /**
     * Walks down at most six blocks from the given point. It returns the top centre of the first
     * block that passes m_60804_ or is in tag f_13030_ or f_13031_, provided two blocks above pass
     * m_60795_. Returns null if the start fails m_46805_ or nothing qualifies. From (10.3, 70.8,
     * 4.9), a qualifying block at y = 67 gives (10.5, 68.0, 4.5).
     */
    private static Vec3 getValidGroundPos(Mob mob, double x, double y, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z); Level level = mob.m_9236_(); if (!level.m_46805_(pos)) return null;
        for (int i = 0; i <= 5; i++) {
            if (!level.m_46805_(pos)) break; BlockState state = level.m_8055_(pos);
            if (state.m_60804_(level, pos) || state.m_204336_(BlockTags.f_13030_) || state.m_204336_(BlockTags.f_13031_)) {
                BlockPos above1 = pos.m_7494_(); BlockPos above2 = pos.m_6630_(2);
                if (level.m_46805_(above1) && level.m_46805_(above2) && level.m_8055_(above1).m_60795_() && level.m_8055_(above2).m_60795_()) return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
            }
            pos.m_122184_(0, -1, 0);
        }
        return null;
    }

    /**
     * True during the first 19 ticks of the reaction delay, during FREEZE, LOOK SOURCE,
     * INVESTIGATE or RETURN, once ReactionTicks reaches 20 with the last sight test positive, or
     * while panic or search is active. The 20 here is fixed and independent of
     * getRequiredReactionTicks.
     */
    public static boolean isVisionCritical(Mob mob) {
        CompoundTag data = mob.getPersistentData(); int reactionTicks = data.m_128451_("ReactionTicks"); int projState = data.m_128451_("ProjReactionState");
        boolean lastSeenResult = data.m_128471_("LastSeenResult"); int panicTicks = data.m_128451_("PanicVisionTicks"); int searchTicks = data.m_128451_("SearchTicks");
        if (reactionTicks > 0 && reactionTicks < 20) return true; if (projState >= 1 && projState <= 4) return true; if (reactionTicks >= 20 && lastSeenResult) return true; if (panicTicks > 0) return true; if (searchTicks > 0) return true; return false;
    }

    /**
     * Drops the look position onto the first solid or fluid block below it, raised by the mob's eye height.
     */
    private static Vec3 getGroundAdjustedLookPos(Level level, double targetX, double targetY, double targetZ, Mob mob) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(targetX, targetY, targetZ);
        if (!level.m_46805_(pos)) return new Vec3(targetX, targetY, targetZ);
        for (int i = 0; i < 8; i++) {
            if (!level.m_46805_(pos)) break;
            BlockState state = level.m_8055_(pos);
            // A block passing m_60804_, or holding a fluid for which m_76178_() is false, ends the
            // walk. Last seen at y 70.2 over a floor block at 69, with eye height 1.62, gives y
            // 71.62. At most 8 blocks are tried; failing that, the original point is returned.
            if (state.m_60804_(level, pos) || !state.m_60819_().m_76178_()) {
                double adjustedY = pos.m_123342_() + 1.0 + mob.m_20192_();
                return new Vec3(targetX, adjustedY, targetZ);
            } else { pos.m_122184_(0, -1, 0); }
        }
        return new Vec3(targetX, targetY, targetZ);
    }

    /**
     * Records the shooter position and initial motion of each projectile when it spawns.
     */
    @SubscribeEvent
    public static void onProjectileSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof Projectile projectile) {
            CompoundTag data = projectile.getPersistentData();
            // Only the first join records values, so a projectile that joins again keeps its
            // original spawn point and motion.
            if (!data.m_128441_("SpawnX")) {
                Entity shooter = projectile.m_19749_();
                // The shooter's m_146892_() is preferred, falling back to the projectile's own
                // position. handleProjectileReaction later reads these SpawnX/Y/Z and InitMot
                // values.
                Vec3 spawnPos = shooter != null ? shooter.m_146892_() : projectile.m_20182_();
                data.m_128347_("SpawnX", spawnPos.f_82479_); data.m_128347_("SpawnY", spawnPos.f_82480_); data.m_128347_("SpawnZ", spawnPos.f_82481_);
                Vec3 motion = projectile.m_20184_(); data.m_128347_("InitMotX", motion.f_82479_); data.m_128347_("InitMotY", motion.f_82480_); data.m_128347_("InitMotZ", motion.f_82481_);
            }
        }
    }
}
