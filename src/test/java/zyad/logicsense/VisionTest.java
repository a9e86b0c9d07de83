/*
 * Drives VisionHandler and the mod's awareness logic in a running game and reads the results from
 * mobs' persistent-data tags, marker armor stands, running goals and played sounds. The first
 * group plays whole scenes: a pillager holding before it engages, losing sight and searching,
 * reacting to a shot, and look goals taking turns. The second group pins single rules, such as
 * range factors, glass modes, the reaction-time formula and the exposure ratio, through direct
 * calls to canMobSeeTarget or playAlertSound. Each test calls start first, which fills game and
 * level. shotPast appends to states and raises freeLook, and tests reset states before reusing it.
 */
package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Vision: one test per job from the mod's start, then the rules the jobs rest on. Where a mob is to
 * notice a player, the test hands it the player as its target goals do (Mob.setTarget, which posts
 * LivingChangeTargetEvent), so no scene hangs on the goals' random timing.
 */
class VisionTest {
    @TempDir
    Path dir;
    StandInGame game;
    ServerLevel level;
    /**
     * JUnit makes a new instance for each test, so this starts at [0] every time; shotPast appends
     * a ProjReactionState only when it differs from the last entry, giving the states in order
     * without repeats.
     */
    List<Integer> states = new ArrayList<>(List.of(0));
    /**
     * The highest NonStickyLookTicks seen across shotPast runs.
     */
    int freeLook;

    void start(int floor) {
        game = Scenes.startOnFloor(dir, floor);
        level = game.overworld();
    }

    static CompoundTag data(Entity e) {
        return e.getPersistentData();
    }

    static String behavior(Entity e) {
        return data(e).m_128461_("ActiveBehavior");
    }

    /**
     * Armor stands whose tag set includes the given tag; the list is empty when there are none.
     */
    List<Entity> stands(String tag) {
        return level.getAllEntities().stream().filter(e -> e instanceof ArmorStand && e.m_19880_().contains(tag)).toList();
    }

    /**
     * Checks before every tick, so it ticks zero times if the condition already holds, and the
     * closing assert turns a timeout into a failure.
     */
    void tickUntil(BooleanSupplier condition, int maxTicks) {
        for (int i = 0; i < maxTicks && !condition.getAsBoolean(); i++) game.tick();
        assertTrue(condition.getAsBoolean());
    }

    /** A pillager at the origin, facing +Z, that notices the target once its first sight check is due. */
    Pillager spotter(LivingEntity target) {
        Pillager pillager = game.spawn(EntityType.PILLAGER, 0.5, 64, 0.5);
        game.tick(3);
        pillager.m_6710_(target);
        return pillager;
    }

    /**
     * Looks only at goals that are running, not at all registered ones.
     */
    static boolean running(Mob mob, Class<?> goal) {
        return mob.f_21345_.getRunningGoals().stream().anyMatch(w -> goal.isInstance(w.m_26015_()));
    }

    /** Whether a zombie takes the prey, 3 blocks ahead behind a row of wall blocks, as target, and keeps it 5 ticks on. */
    String targets(Block wall, boolean creative) {
        // The row at z 2, from x -3 to 3 and three blocks high, lies between the zombie at z 0.5
        // and the prey at z 3.5.
        level.fill(new BlockPos(-3, 64, 2), new BlockPos(3, 66, 2), wall.m_49966_());
        ServerPlayer prey = game.addPlayer("Steve", 0.5, 64, 3.5);
        prey.setCreative(creative);
        Mob zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 0.5);
        game.tick(3); // its first sight check is due
        zombie.m_6710_(prey);
        // Both checks are joined, so "true false" would mean it took the prey and then dropped it
        // within 5 ticks.
        String targeted = (zombie.m_5448_() == prey) + " ";
        game.tick(5);
        targeted += zombie.m_5448_() == prey;
        // Both are removed and the row is refilled on each call, so the cases share the same spot.
        zombie.m_146870_();
        prey.m_146870_();
        return targeted;
    }

    @Test
    void aHostileTargetsOnlyWhatItSees() {
        start(8);
        // f_50016_ and f_50058_ let it target, STONE and f_152498_ do not, and a creative prey is
        // refused even with nothing in between.
        assertEquals("true true", targets(Blocks.f_50016_, false));
        assertEquals("false false", targets(Blocks.STONE, false));
        assertEquals("true true", targets(Blocks.f_50058_, false));
        assertEquals("false false", targets(Blocks.f_152498_, false));
        assertEquals("false false", targets(Blocks.f_50016_, true));
    }

    @Test
    void aCrouchingPlayerInTallGrassAtNightIsOutOfAPillagersRange() {
        // Taken alone, rangeFactors gives 12.8 for cover in f_50359_, 19.2 for crouching and about
        // 20.3 for light 4 at night, all beyond the player's 12 blocks; only together do they keep
        // the pillager out of COMBAT.
        start(14);
        level.setBlock(new BlockPos(0, 64, 12), Blocks.f_50359_.m_49966_());
        level.setDayTime(18000);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 12.5);
        player.setShiftKeyDown(true);
        Pillager pillager = spotter(player);
        game.tick(20);
        assertNotEquals("COMBAT", behavior(pillager));
        pillager.m_146870_();
        // Back to day and standing, a new pillager engages after one tick.
        level.setDayTime(1000);
        player.setShiftKeyDown(false);
        Pillager other = spotter(player);
        game.tick();
        assertEquals("COMBAT", behavior(other));
    }

    @Test
    void holdsWithAQuestionMarkThenEngagesWithAnExclamationMark() {
        start(24);
        ServerPlayer player = game.addPlayer("Steve", 12.5, 64, 16.5);
        Pillager pillager = spotter(player);
        int held = 0;
        // Each pass is one tick of holding: the pillager stays put in COMBAT, the LS_QM stand
        // stays at height 66.55, and the handover at the end of each pass does not stick.
        for (game.tick(); !data(pillager).m_128471_("IsFullyAware") && held < 80; game.tick()) {
            held++;
            assertEquals("COMBAT", behavior(pillager));
            assertEquals(new Vec3(0.5, 64, 0.5), pillager.m_20182_());
            assertEquals(66.55, stands("LS_QM").get(0).m_20186_(), 1e-3);
            pillager.m_6710_(player);
            assertNull(pillager.m_5448_());
        }
        // The 20 in the formula below is the distance from (0.5, 0.5) to (12.5, 16.5), a 12-16-20
        // triangle, and 15 / 27 * 60 = 33.3 is stored as 33.
        assertTrue(held > 20);
        assertEquals(33, data(pillager).m_128451_("ReactionTicks")); // (20 - 5) / (32 - 5) * 60
        // A player 12 blocks east and 16 south lies atan(12 / 16) = 36.87 degrees off +Z, negative
        // toward +X in the game's yaw.
        assertEquals(-36.87, Mth.m_14177_(pillager.f_20885_), 0.5);
        assertSame(player, pillager.m_5448_());
        assertEquals(List.of(), stands("LS_QM"));
        // The LS_EM stand appears one tick after LS_QM is gone, follows the pillager's x when the
        // pillager is moved, and is removed within 17 ticks of the pillager.
        game.tick();
        Entity em = stands("LS_EM").get(0);
        pillager.m_7678_(3.5, 64, 0.5, 0, 0);
        game.tick();
        assertEquals(3.5, em.m_20185_());
        pillager.m_146870_();
        game.tick(17);
        assertTrue(em.isRemoved());

        // With indicators off, no armor stand appears at all over 80 ticks, yet the pillager still
        // ends up with the player as its target.
        VisionConfig.ENABLE_AWARENESS_INDICATORS.set(false);
        Pillager other = spotter(player);
        for (int i = 0; i < 80; i++, game.tick()) assertEquals(List.of(), level.getAllEntities().stream().filter(e -> e instanceof ArmorStand).toList());
        assertSame(player, other.m_5448_());
    }

    /** A pillager that saw the player 6 blocks ahead, stared after them when they hid behind a wall and now searches. */
    Pillager searching(ServerPlayer player) {
        player.m_7678_(0.5, 64, 6.5, 0, 0);
        return searching(spotter(player), player);
    }

    /** The same for a pillager that was just handed the player, in sight. */
    Pillager searching(Pillager pillager, ServerPlayer player) {
        // The caller must have a wall between z 6.5 and z 11.5, as the z 9 wall in the next test
        // provides, or the move to z 11.5 does not hide the player.
        CompoundTag data = data(pillager);
        // Sight is checked every 3 ticks and cached between: hide right before a check, so that the cache never
        // reports the hiding place.
        tickUntil(() -> data.m_128471_("IsFullyAware") && pillager.f_19797_ + 1 - data.m_128451_("LastSeenTick") == 3, 30);
        player.m_7678_(0.5, 64, 11.5, 0, 0);
        tickUntil(() -> data.m_128451_("ConfusedStareTicks") > 0, 10);
        // The stare aims at z 6.5, where the player was last seen, not where they went.
        assertEquals(6.5, pillager.m_21563_().getWantedZ());
        tickUntil(() -> data.m_128451_("SearchTicks") > 0 && data.m_128451_("ConfusedStareTicks") == 0, 30);
        assertEquals("SOUND_INVESTIGATE", behavior(pillager));
        return pillager;
    }

    @Test
    void losingSightItStaresThenSearchesTheLastSeenSpot() {
        start(24);
        // This wall is what hides the player once they move from z 6.5 to z 11.5.
        level.fill(new BlockPos(-5, 64, 9), new BlockPos(5, 66, 9), Blocks.STONE.m_49966_());
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 6.5);
        Pillager pillager = searching(player);
        CompoundTag data = data(pillager);
        List<Integer> phases = new ArrayList<>();
        tickUntil(() -> {
            int phase = data.m_128451_("SearchScanPhase");
            // Phases are recorded in first-seen order while SearchState is 2, so the list shows
            // that all four scan phases, 0 to 3, ran in order.
            if (data.m_128451_("SearchState") == 2 && !phases.contains(phase)) phases.add(phase);
            return behavior(pillager).equals("IDLE") && data.m_128471_("SearchFinished");
        }, 300);
        assertEquals(List.of(0, 1, 2, 3), phases);
        // The search ends about a block short of the last seen spot at z 6.5.
        assertEquals(5.5, pillager.m_20189_(), 0.01);
        pillager.m_146870_();

        Pillager other = searching(player);
        // Stepping back into view ends the search: COMBAT within 10 ticks, with SearchTicks reset
        // to 0.
        player.m_7678_(0.5, 64, 6.5, 0, 0);
        tickUntil(() -> behavior(other).equals("COMBAT"), 10);
        assertEquals(0, data(other).m_128451_("SearchTicks"));
        assertSame(player, other.m_5448_());
        other.m_146870_();

        // One that never gets to the spot scans there once its search time is up, and once it has seen the
        // player again and lost them, it searches again.
        Pillager rooted = searching(player);
        // With movement speed 0 it cannot walk to the spot, yet SearchState still reaches 2 once
        // the search time runs out.
        rooted.m_21051_(Attributes.MOVEMENT_SPEED).m_22100_(0);
        tickUntil(() -> data(rooted).m_128451_("SearchState") == 2, 150);
        tickUntil(() -> behavior(rooted).equals("IDLE") && data(rooted).m_128471_("SearchFinished"), 80);
        player.m_7678_(0.5, 64, 6.5, 0, 0);
        // Turned to the player and handed it right before a sight check, so no random look turns it away first.
        tickUntil(() -> rooted.f_19797_ + 1 - data(rooted).m_128451_("LastSeenTick") == 3, 3);
        rooted.m_7678_(0.5, 64, 0.5, 0, 0);
        rooted.m_6710_(player);
        searching(rooted, player);
    }

    /** A player the mob can't see (invisible) shoots across its view, 8 blocks ahead; records ProjReactionState. */
    Mob shotPast(EntityType<? extends Mob> type, BiFunction<Level, LivingEntity, Projectile> projectile) {
        // The shooter at x -9.5, z 8.5 fires along +X with a slight rise, so the shot crosses 8
        // blocks ahead of the mob at z 0.5.
        ServerPlayer player = game.addPlayer("Steve", -9.5, 64, 8.5);
        player.addEffect(new MobEffectInstance(MobEffects.f_19609_, 100000));
        Mob mob = game.spawn(type, 0.5, 64, 0.5);
        Projectile shot = projectile.apply(level, player);
        shot.shoot(new Vec3(1, 0.1, 0), 2f);
        level.m_7967_(shot);
        for (int i = 0; i < 600; i++) {
            game.tick();
            int state = data(mob).m_128451_("ProjReactionState");
            if (states.get(states.size() - 1) != state) states.add(state);
            freeLook = Math.max(freeLook, data(mob).m_128451_("NonStickyLookTicks"));
            // The tactical look goals stay off while the mob is busy.
            if (!behavior(mob).matches("|IDLE")) assertFalse(running(mob, LookAtPlayerGoal.class) || running(mob, RandomLookAroundGoal.class));
        }
        player.m_146870_();
        return mob;
    }

    @Test
    void aZombieWalksToAnArrowsSourceAndAVillagerFlees() {
        start(30);
        Mob zombie = shotPast(EntityType.ZOMBIE, Arrow::new);
        // The zombie goes through states 1, 2, 3 and 10 before returning to 0, and it ends west of
        // x -10, past where the shooter stood at x -9.5.
        assertEquals(List.of(0, 1, 2, 3, 10, 0), states);
        assertTrue(zombie.m_20185_() < -10);
        assertEquals("IDLE", behavior(zombie));
        zombie.m_146870_();
        // states is reset so that the villager's run is recorded on its own.
        states = new ArrayList<>(List.of(0));
        CompoundTag data = data(shotPast(EntityType.VILLAGER, Arrow::new));
        assertEquals(List.of(0, 7, 8, 9, 0), states);
        Vec3 from = new Vec3(0.5, 64, 0.5), flee = new Vec3(data.m_128459_("FleeTargetX"), data.m_128459_("FleeTargetY"),
                data.m_128459_("FleeTargetZ")), source = new Vec3(data.m_128459_("ProjSourceX"), 64, data.m_128459_("ProjSourceZ"));
        // The flee target is exactly one block from where the villager stood and more than 0.9
        // farther from the shot's source, so the step points nearly straight away from it.
        assertEquals(1, flee.m_82554_(from), 1e-6);
        assertTrue(flee.m_82554_(source) > from.m_82554_(source) + 0.9);
    }

    @Test
    void tacticalLookGoalsReplaceTheVanillaOnes() {
        start(8);
        ServerPlayer player = game.addPlayer("Steve", 3.5, 64, 4.5);
        Mob villager = game.spawn(EntityType.VILLAGER, 0.5, 64, 0.5);
        // Only goals that are or extend the vanilla look goals pass the filter, so the list shows
        // that the replacements sit at priorities 8 and 9 and that no vanilla look goal is left.
        assertEquals(List.of("TacticalStealthLookGoal 8", "TacticalRandomLookGoal 9"), villager.f_21345_.m_148105_().stream()
                .filter(w -> w.m_26015_() instanceof LookAtPlayerGoal || w.m_26015_() instanceof RandomLookAroundGoal)
                .map(w -> w.m_26015_() + " " + w.getPriority()).toList());
        // It starts only while a random look leaves the player in view: about one scene in 200 waits past 1000 ticks.
        tickUntil(() -> running(villager, VisionHandler.TacticalStealthLookGoal.class), 3000);
        game.tick(20);
        // The player at (3, 4) from the villager lies atan(3 / 4) = 36.87 degrees off +Z.
        assertEquals(-36.87, Mth.m_14177_(villager.f_20885_), 0.5);
        // With the player in creative, the stealth look goal does not run in any of the 300 ticks.
        player.setCreative(true);
        for (int i = 0; i < 300; i++) {
            game.tick();
            assertFalse(running(villager, VisionHandler.TacticalStealthLookGoal.class));
        }
    }

    @Test
    void livingEntitiesSeeThroughClearGlassOnly() {
        start(8);
        Mob cow = game.spawn(EntityType.COW, 0.5, 64, 0.5);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 5.5);
        // Only f_50058_ and f_50185_, which glassModes prints as glass and glass_pane, let the cow
        // see through; each fill replaces the previous wall.
        for (Block wall : new Block[] {Blocks.f_50058_, Blocks.f_50185_, Blocks.STONE, Blocks.f_152498_, Blocks.WHITE_STAINED_GLASS}) {
            level.fill(new BlockPos(0, 64, 3), new BlockPos(0, 66, 3), wall.m_49966_());
            assertEquals(wall == Blocks.f_50058_ || wall == Blocks.f_50185_, cow.m_142582_(player), wall.toString());
        }
    }

    void putBehind(Entity entity, LivingEntity of) {
        // The yaw is in degrees; 0 faces +Z and puts the entity at z minus 4, and any yaw puts it
        // 4 blocks opposite the facing, always at y 64.
        double yaw = Math.toRadians(of.f_20885_);
        entity.m_7678_(of.m_20185_() + 4 * Math.sin(yaw), 64, of.m_20189_() - 4 * Math.cos(yaw), 0, 0);
    }

    @Test
    void anEndermanDropsAPlayerOutOfViewUnlessHurtByThem() {
        start(16);
        level.fill(new BlockPos(0, 64, 8), new BlockPos(0, 66, 8), Blocks.STONE.m_49966_());
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 3.5);
        EnderMan enderman = game.spawn(EntityType.ENDERMAN, 0.5, 64, 0.5);
        // Once the enderman is hurt by the player, it keeps them as its target even with them
        // behind it.
        player.attack(enderman);
        game.tick();
        putBehind(player, enderman);
        game.tick(5);
        assertSame(player, enderman.m_5448_());
        player.m_7678_(0.5, 67, 8.5, 0, 0); // on a pillar, out of reach
        // After PanicVisionTicks runs out, the player on the pillar in front is still held 5 ticks
        // later, and only stepping behind then drops them.
        tickUntil(() -> data(enderman).m_128451_("PanicVisionTicks") == 0, 250);
        game.tick(5);
        assertSame(player, enderman.m_5448_());
        putBehind(player, enderman);
        game.tick();
        assertNull(enderman.m_5448_());
    }

    @Test
    void aPillagerSpottingAPlayerPlaysItsAmbientSound() {
        start(24);
        level.setGameTime(100);
        Pillager pillager = spotter(game.addPlayer("Steve", 0.5, 64, 20.5));
        game.tick();
        // Exactly one sound: the pillager's ambient at its own position, with a pitch from 1.3 to
        // 1.5.
        Level.PlayedSound sound = level.playedSounds.get(0);
        assertEquals(1, level.playedSounds.size());
        assertEquals("minecraft:entity.pillager.ambient", sound.sound().m_11660_().toString());
        assertEquals(pillager.m_20182_(), new Vec3(sound.x(), sound.y(), sound.z()));
        assertTrue(sound.pitch() >= 1.3f && sound.pitch() <= 1.5f);
    }

    // ---- the rules the jobs rest on ----

    /** Asserts that the observer, facing +Z, sees the player up to range blocks straight ahead and not beyond. */
    static void assertRange(double range, Mob observer, ServerPlayer player) {
        // The player is placed 0.1 inside and 0.1 outside the range, straight along +Z; only the
        // nearer one must be seen.
        for (double d : new double[] {range - 0.1, range + 0.1}) {
            player.m_7678_(0.5, 64, 0.5 + d, 0, 0);
            assertEquals(d < range, VisionHandler.canMobSeeTarget(observer, player), "at " + d);
        }
    }

    @Test
    void rangeFactors() {
        start(2);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 3.5);
        Pillager pillager = game.spawn(EntityType.PILLAGER, 0.5, 64, 0.5);
        Mob zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 0.5);
        assertRange(32, pillager, player);
        player.setShiftKeyDown(true);
        // Crouching gives 32 * 0.6 = 19.2.
        assertRange(19.2, pillager, player);
        assertRange(35, zombie, player); // only illagers, villagers and guards judge pose, cover, weather, light
        player.setShiftKeyDown(false);
        BlockPos from = new BlockPos(0, 64, 10), to = new BlockPos(0, 64, 40);
        // The strip from z 10 to 40 covers every point tried, from 12.7 to 32.1 blocks out; 12.8
        // is 32 * 0.4, and 24 for f_50034_ is 32 * 0.75.
        level.fill(from, to, Blocks.f_50359_.m_49966_());
        assertRange(12.8, pillager, player);
        level.fill(from, to, Blocks.f_50034_.m_49966_());
        assertRange(24, pillager, player);
        level.fill(from, to, Blocks.f_50016_.m_49966_());
        level.setRaining(true);
        // Rain gives 32 * 0.6 = 19.2.
        assertRange(19.2, pillager, player);
        level.setRaining(false);
        level.setDayTime(18000); // light 4
        // That is 32 * (0.5 + 0.133), about 20.27.
        assertRange(32 * (0.5 + 4 / 15.0 * 0.5), pillager, player);
        level.setDayTime(1000);
        player.addEffect(new MobEffectInstance(MobEffects.f_19609_, 1000));
        // Invisibility cuts the zombie's 35 to 3.5, a factor of 0.1.
        assertRange(3.5, zombie, player);
        // With a helmet and boots on, the still invisible player is seen by the pillager up to 32
        // * 0.4 = 12.8.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        assertRange(12.8, pillager, player); // 0.1 + 2 * 0.15
    }

    @Test
    void glassModes() {
        start(1);
        List<String> seeThrough = new ArrayList<>();
        // values() runs in declaration order, which the expected list below follows; a block is
        // listed when the mode calls it see-through.
        for (VisionConfig.GlassVisionMode mode : VisionConfig.GlassVisionMode.values()) {
            VisionConfig.GLASS_VISION_MODE.set(mode);
            String line = mode + ":";
            for (Block block : new Block[] {Blocks.f_50058_, Blocks.f_50185_, Blocks.WHITE_STAINED_GLASS, Blocks.f_152498_, Blocks.STONE}) {
                if (VisionHandler.isGlassSeeThrough(block.m_49966_())) line += " " + block;
            }
            seeThrough.add(line);
        }
        assertEquals(List.of("CLEAR_ONLY: Block{minecraft:glass} Block{minecraft:glass_pane}",
                "ALL_GLASS: Block{minecraft:glass} Block{minecraft:glass_pane} Block{minecraft:white_stained_glass}",
                "DISABLED:"), seeThrough);
    }

    /** The reaction ticks a new pillager counted until it became fully aware of the target. */
    int reactionTicks(LivingEntity target) {
        Pillager pillager = spotter(target);
        tickUntil(() -> data(pillager).m_128471_("IsFullyAware"), 100);
        pillager.m_146870_(); // an aware pillager alerts the next one
        return data(pillager).m_128451_("ReactionTicks");
    }

    @Test
    void reactionTimeFormulaAndCaps() {
        start(32);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 5);
        // The player 4.5 blocks ahead is inside the close distance, so there is no delay.
        assertEquals(0, reactionTicks(player)); // within reactionPlayerCloseDistance
        // A low wall just before the player leaves 3 of its 5 sight points: exposure 0.6.
        level.fill(new BlockPos(-2, 64, 29), new BlockPos(2, 64, 29), Blocks.STONE.m_49966_());
        player.m_7678_(0.5, 64, 30.5, 0, 0);
        assertEquals(70, reactionTicks(player)); // 55 / 0.6, capped at reactionMaxTicks
        // At 20 blocks the formula's base is 33, and 33 / 0.6f comes out just under 55 in float
        // arithmetic, so 54 is kept.
        level.fill(new BlockPos(-2, 64, 19), new BlockPos(2, 64, 19), Blocks.STONE.m_49966_());
        player.m_7678_(0.5, 64, 20.5, 0, 0);
        assertEquals(54, reactionTicks(player)); // 33 / 0.6f
        // Alerted (hurt a moment ago, so AttenuationTicks run): no delay.
        Pillager pillager = spotter(player);
        player.attack(pillager);
        game.tick();
        // Hit right after the handover, the pillager is already IsFullyAware one tick later.
        assertTrue(data(pillager).m_128471_("IsFullyAware"));
        pillager.m_146870_();
        player.m_146870_();
        // A villager beyond reactionMobCloseDistance takes the fixed reactionMobFarTicks.
        assertEquals(20, reactionTicks(game.spawn(EntityType.VILLAGER, 0.5, 64, 15.5)));
        // An illager within a raid's area reacts at once, however far off the target.
        level.startRaid(new BlockPos(0, 64, 0), 8);
        // A target 20 blocks off, which outside a raid costs 33 ticks as held above, gets 0.
        assertEquals(0, reactionTicks(game.addPlayer("Alex", 0.5, 64, 20.5)));
    }

    String sight(Mob observer, ServerPlayer player) {
        // The ratio is cast to float before printing, so the string reads 0.6 or 1.0 as the
        // assertions expect.
        return VisionHandler.canMobSeeTarget(observer, player) + " " + (float) data(observer).m_128459_("LastExposureRatio");
    }

    @Test
    void exposureRatio() {
        start(4);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 10.5);
        Pillager pillager = game.spawn(EntityType.PILLAGER, 0.5, 64, 0.5);
        assertEquals("true 1.0", sight(pillager, player));
        level.fill(new BlockPos(-1, 64, 9), new BlockPos(1, 64, 9), Blocks.STONE.m_49966_());
        assertEquals("true 0.6", sight(pillager, player)); // head and shoulders over the low wall
        player.m_7678_(0.5, 64, -3.5, 0, 0);
        assertEquals("false 0.0", sight(pillager, player)); // behind
        player.m_7678_(2.076, 64, 0.778, 0, 0);
        // The offset (1.576, 0.278) lies about 80 degrees off +Z and 1.6 blocks away: outside the
        // view, but close enough to count as seen and fully exposed.
        assertEquals("true 1.0", sight(pillager, player)); // 80 degrees aside: out of view, but within reach
    }

    @Test
    void projectileReactionBranches() {
        start(30);
        // Past lazyProjectileThreshold reactions only the predictive look is left.
        HearingConfig.LAZY_PROJECTILE_THRESHOLD.set(1);
        shotPast(EntityType.ZOMBIE, Arrow::new).m_146870_();
        // distinct() drops the return to 0 at the end, leaving 0, 5 and 6.
        assertEquals(List.of(0, 5, 6), states.stream().distinct().toList());
        // A threat that is no arrow or trident only gets a 20-tick free look.
        states = new ArrayList<>(List.of(0));
        shotPast(EntityType.ZOMBIE, Snowball::new);
        // states stays [0]: the snowball sets no ProjReactionState at all.
        assertEquals(List.of(0), states);
        assertEquals(19, freeLook); // 20, counted down in the tick that set it
    }

    static boolean canStart(Mob mob, Class<?> goal) {
        // get throws when the mob has no such goal, which fails the test.
        Goal g = mob.f_21345_.m_148105_().stream().map(WrappedGoal::m_26015_).filter(goal::isInstance).findFirst().get();
        // A single start check can come out false by chance, so it is asked up to 500 times and
        // any true counts.
        for (int i = 0; i < 500; i++) if (g.m_8036_()) return true;
        return false;
    }

    @Test
    void stealthLookStartsOnlyForAPlayerInViewWithoutATarget() {
        start(4);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 4.5);
        Pillager pillager = game.spawn(EntityType.PILLAGER, 0.5, 64, 0.5);
        Class<?> stealth = VisionHandler.TacticalStealthLookGoal.class;
        // It can start with the player 4 blocks ahead, but not for a creative player, nor for a
        // player 4 blocks behind, nor once the pillager has a target.
        assertTrue(canStart(pillager, stealth));
        player.setCreative(true);
        assertFalse(canStart(pillager, stealth));
        player.setCreative(false);
        player.m_7678_(0.5, 64, -3.5, 0, 0);
        assertFalse(canStart(pillager, stealth));
        player.m_7678_(0.5, 64, 4.5, 0, 0);
        pillager.m_6710_(player);
        assertFalse(canStart(pillager, stealth));
    }

    @Test
    void alertSoundPerMobTypeAtMostOncePer40Ticks() {
        start(2);
        // Game time 100 for the first round; at 140, exactly 40 ticks on, the witch may sound
        // again.
        level.setGameTime(100);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 4.5);
        Mob mob = null;
        for (EntityType<? extends Mob> type : List.of(EntityType.PILLAGER, EntityType.VINDICATOR, EntityType.EVOKER,
                EntityType.ILLUSIONER, EntityType.WITCH)) {
            mob = game.spawn(type, 0.5, 64, 0.5);
            // The second of each pair of calls is swallowed, so each mob adds one sound.
            ModLogicUtils.playAlertSound(mob, player, false);
            ModLogicUtils.playAlertSound(mob, player, false);
        }
        level.setGameTime(140);
        ModLogicUtils.playAlertSound(mob, player, false);
        // Five sounds from the loop, one per mob, then the witch's second at time 140; the
        // vindicator's entry is the pillager's ambient at a pitch below 1.
        assertEquals(List.of("entity.pillager.ambient", "entity.pillager.ambient low", "entity.evoker.ambient",
                "entity.illusioner.ambient", "entity.witch.ambient", "entity.witch.ambient"), level.playedSounds.stream()
                .map(p -> p.sound().m_11660_().m_135815_() + (p.pitch() < 1 ? " low" : "")).toList());
    }
}


