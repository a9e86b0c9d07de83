/*
 * Checks the mod's non-visual senses in a running game: smelling wounded enemies, reacting to hits
 * from attackers the mob cannot see, reacting to explosions, and picking where to flee. Each test
 * first calls scene(), which fills the shared game and level fields, then spawns mobs and players,
 * ticks the game and reads the mob's persistent-data tags and the result of ab. The helpers smells
 * and hit each run one case and remove what they spawned, so a test can try many cases one after
 * another in the same world.
 */
package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;
import static zyad.logicsense.Senses.*;

import java.nio.file.Path;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SensesTest {
    /**
     * Shared block state for the walls, roofs and fills these tests build.
     */
    private static final BlockState STONE = Blocks.STONE.m_49966_();

    /**
     * JUnit hands each test a fresh directory, and scene starts the game in it, so no test sees
     * another test's world.
     */
    @TempDir
    Path dir;
    StandInGame game;
    ServerLevel level;

    /**
     * Must run before any use of game or level, which stay null until then.
     */
    private void scene() {
        game = start(dir);
        level = game.overworld();
    }

    /**
     * The tag compound where the mod keeps a mob's sense state; the tests read keys such as
     * SmellTargetZ and ShelterType from it.
     */
    private CompoundTag data(Mob mob) {
        return mob.getPersistentData();
    }

    @Test
    void smellerFollowsAWoundedEnemyThenLooksAround() {
        scene();
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 0.5);
        // The player stands 12 blocks east, hidden and at 8 health, so any reaction has to come
        // from smell.
        ServerPlayer player = hide(game.addPlayer("Steve", 12.5, 64, 0.5));
        player.setHealth(8);
        until(game, 20, () -> "SMELLING".equals(ab(zombie)));
        assertTrue(zombie.m_21573_().m_26572_());
        // Moving the target to z 6.5 must show up in SmellTargetZ within 10 ticks.
        player.m_7678_(12.5, 64, 6.5, 0, 0);
        game.tick(10);
        assertEquals(6.5, data(zombie).m_128459_("SmellTargetZ"));
        // With the target gone, the zombie heads for the last smelled spot, and SmallEventStage
        // reaches 2 there.
        player.m_146870_();
        until(game, 90, () -> data(zombie).m_128451_("SmallEventStage") == 2);
        assertTrue(zombie.m_20275_(12.5, 64, 6.5) < 4);
        // The look-around after stage 2 outlasts 75 more ticks and ends within 85, back to IDLE.
        game.tick(75);
        assertEquals("SMELLING", ab(zombie));
        game.tick(10);
        assertEquals("IDLE", ab(zombie));
    }

    /** Whether a smeller at the origin starts smelling a hidden player (health 8 of 20) x blocks off. */
    private boolean smells(EntityType<? extends Mob> type, double x, Consumer<ServerPlayer> setup) {
        Mob smeller = game.spawn(type, 0.5, 64, 0.5);
        ServerPlayer target = hide(game.addPlayer("Target", x, 64, 0.5));
        target.setHealth(8);
        setup.accept(target);
        for (int i = 0; i < 21 && !"SMELLING".equals(ab(smeller)); i++) game.tick(); // before it walks near enough to see
        // Both are removed before returning, so the next case in the same world starts without
        // them; ab is still read from the removed smeller.
        smeller.m_146870_();
        target.m_146870_();
        return "SMELLING".equals(ab(smeller));
    }

    @Test
    void onlyWoundedReachableEnemiesInRangeAreSmelled() {
        scene();
        // Health 11 is not wounded enough, while 8 is; creative and spectator targets, a wolf as
        // the smeller and a target shut in a stone box all give no smell.
        assertFalse(smells(EntityType.ZOMBIE, 8, t -> t.setHealth(11)));
        assertFalse(smells(EntityType.ZOMBIE, 8, t -> t.setCreative(true)));
        assertFalse(smells(EntityType.ZOMBIE, 8, t -> t.setSpectator(true)));
        assertFalse(smells(EntityType.WOLF, 8, t -> { }));
        assertFalse(smells(EntityType.ZOMBIE, 8, t -> t.setPos(stoneBox(level))));
        // Water in the target's own block at x 8 stops the smell.
        level.setBlock(new BlockPos(8, 64, 0), Blocks.WATER.m_49966_());
        assertFalse(smells(EntityType.ZOMBIE, 8, t -> { }));
        // Dry, a target 12 blocks off is smelled, as the first test shows; rain shrinks the range
        // to between 9.5 and 12, and a stone block three above the 12-block target brings it back
        // into range.
        level.setRaining(true);
        assertTrue(smells(EntityType.ZOMBIE, 9.5, t -> { }));
        assertFalse(smells(EntityType.ZOMBIE, 12, t -> { }));
        level.setBlock(new BlockPos(12, 67, 0), STONE);
        assertTrue(smells(EntityType.ZOMBIE, 12, t -> { }));

        // A zombie that is already smelling is hit by a second player 2 blocks away; one tick
        // later SmallEventStage is back at 0.
        Mob zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 0.5);
        hide(game.addPlayer("Target", 9.5, 64, 0.5)).setHealth(8);
        until(game, 21, () -> "SMELLING".equals(ab(zombie)));
        game.addPlayer("Alex", 0.5, 64, 2.5).attack(zombie);
        game.tick();
        assertEquals(0, data(zombie).m_128451_("SmallEventStage"));
    }

    @Test
    void hitFromAnUnseenAttackerSendsTheMobToWhereItStood() {
        scene();
        // The wall at z 6, three blocks high, stands between the player at z 0.5 and the zombie at
        // z 8.5.
        level.fill(new BlockPos(-3, 64, 6), new BlockPos(3, 66, 6), STONE);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 0.5);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 8.5);
        game.tick(5);
        player.attack(zombie);
        assertEquals("TOUCH_RECON", ab(zombie));
        game.tick();
        assertNull(zombie.m_21188_());
        assertNull(zombie.m_5448_());
        // The stone box keeps the player where they are while the zombie walks to the spot it was
        // hit from; IsInvestigating turns true once it arrives.
        player.setPos(stoneBox(level));
        until(game, 160, () -> data(zombie).m_128471_("IsInvestigating"));
        assertTrue(zombie.m_20275_(0.5, 64, 0.5) <= 2.25);
        // The investigation outlasts 55 more ticks and ends within 65.
        game.tick(55);
        assertEquals("TOUCH_RECON", ab(zombie));
        game.tick(10);
        assertEquals("IDLE", ab(zombie));

        player.m_7678_(0.5, 64, 0.5, 0, 0);
        zombie.m_7678_(0.5, 64, 8.5, 0, 0);
        player.attack(zombie);
        until(game, 100, () -> zombie.m_5448_() == player);
        assertEquals("COMBAT", ab(zombie));
    }

    /** What a mob makes of a hit by player dist blocks off behind a wall: melee, or an arrow shot beside the mob. */
    private String hit(EntityType<? extends Mob> type, ServerPlayer player, double dist, boolean arrow) {
        Mob mob = game.spawn(type, 0.5, 64, 8.5);
        // The player stands dist blocks toward -Z from the mob, so dist 15 puts them at z -6.5 and
        // dist -1.5 at z 10.
        player.m_7678_(0.5, 64, 8.5 - dist, 0, 0);
        if (arrow) {
            Arrow shot = new Arrow(level, player);
            // The arrow starts at z 7.2, just past the z 6 wall block and 1.3 short of the mob,
            // and flies +Z, so it hits without crossing the wall; only its owner's distance
            // changes between cases.
            shot.setPos(0.5, 65, 7.2);
            shot.shoot(new Vec3(0, 0, 1), 1.5f);
            level.m_7967_(shot);
            game.tick(2);
        } else {
            player.attack(mob);
        }
        mob.m_146870_();
        return ab(mob);
    }

    @Test
    void onlyHitsFromUnseenLivingAttackersNearbyOrInMeleeStartTouchRecon() {
        scene();
        // The 41-block-wide wall at z 6 hides the player from the mob in every case but dist -1.5.
        level.fill(new BlockPos(-20, 64, 6), new BlockPos(20, 66, 6), STONE);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 0.5);
        String recon = "TOUCH_RECON";
        // Melee counts from any distance, an arrow only within 12 blocks; passive and seen hits never.
        assertEquals(recon, hit(EntityType.ZOMBIE, player, 15, false));
        assertEquals(recon, hit(EntityType.ZOMBIE, player, 10, true));
        assertEquals("", hit(EntityType.ZOMBIE, player, 15, true));
        assertEquals(recon, hit(EntityType.IRON_GOLEM, player, 8, false));
        assertEquals("", hit(EntityType.COW, player, 8, false));
        assertEquals("", hit(EntityType.VILLAGER, player, 8, false));
        // Dist -1.5 puts the player at z 10, on the mob's side of the wall, so the hit is seen.
        assertEquals("", hit(EntityType.ZOMBIE, player, -1.5, false));
        // A creative attacker does not count, even hidden 8 blocks off.
        player.setCreative(true);
        assertEquals("", hit(EntityType.ZOMBIE, player, 8, false));
    }

    @Test
    void blastSendsHostilesToTheDamageAndPassivesAway() {
        scene();
        // The blast at the origin has the zombie 10 blocks east, the cow 10 blocks west and the
        // goat 12 blocks south.
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 10.5, 64, 0.5);
        Mob cow = game.spawn(EntityType.COW, -10.5, 64, 0.5);
        Mob goat = game.spawn(EntityType.GOAT, 0.5, 64, 12.5);
        game.tick(5);
        level.explode(null, 0.5, 64, 0.5, 4f);
        assertEquals("EXPLOSION_RECON", ab(zombie));
        // ESp and EX are read right after the blast, before any tick has run.
        assertEquals(1.3, data(goat).m_128459_("ESp"));
        assertEquals(3.0, data(zombie).m_128459_("EX"));
        assertEquals("PANIC_FLEE", ab(cow));
        assertTrue(data(cow).m_128471_("ls_explosionFlee"));
        // The cow gets a RANDOM shelter on its own side, at block x -10 or further west, and a
        // FleeGoal among its goals.
        assertEquals("RANDOM", data(cow).m_128461_("ShelterType"));
        assertTrue(data(cow).m_128451_("ShelterPosX") <= -10);
        assertTrue(cow.f_21345_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof ModLogicUtils.FleeGoal));

        // After ExpMode 2 is reached near the point (3.0, 64, 0.5), the recon outlasts 70 more
        // ticks and ends within 90.
        until(game, 160, () -> data(zombie).m_128451_("ExpMode") == 2);
        assertTrue(zombie.m_20275_(3.0, 64, 0.5) < 3);
        game.tick(70);
        assertEquals("EXPLOSION_RECON", ab(zombie));
        game.tick(20);
        assertEquals("IDLE", ab(zombie));
        // The cow, done fleeing, stands calming down and then goes IDLE.
        until(game, 300, () -> data(cow).m_128441_("ls_explosionCalmTicks"));
        game.tick(); // a last step of the flight may still take it back onto its path's point
        // calmSpot is taken one tick after the calm countdown appears; the cow must not move again
        // before ls_explosionFlee clears.
        Vec3 calmSpot = cow.m_20182_();
        until(game, 130, () -> !data(cow).m_128471_("ls_explosionFlee"));
        assertEquals("IDLE", ab(cow));
        assertEquals(calmSpot, cow.m_20182_());

        // With explosion reactions switched off, a second blast leaves the zombie IDLE.
        AdditionsConfig.ENABLE_EXPLOSION_REACTIONS.set(false);
        level.explode(null, 0.5, 64, -12.5, 4f);
        assertEquals("IDLE", ab(zombie));
    }

    @Test
    void fleeTargetsFallBackFromHomeToGuardianToRandomToNone() {
        scene();
        // A villager runs home (its bed), else to a golem, else to a random spot; boxed in, nowhere.
        BiPredicate<Mob, LivingEntity> no = (m, e) -> false;
        Villager villager = game.spawn(EntityType.VILLAGER, 0.5, 64, 0.5);
        // The villager flees from a point 5.5 blocks west, and flee runs the choice again after
        // each change to the world.
        Runnable flee = () -> ModLogicUtils.selectAndSetFleeTarget(villager, new Vec3(-5, 64, 0.5), no, no);
        level.setBlock(new BlockPos(6, 64, 0), Blocks.RED_BED.m_49966_());
        flee.run();
        assertEquals("HOUSE", data(villager).m_128461_("ShelterType"));
        // With a zombie 2.5 blocks past the bed, the choice falls to the golem 9 blocks west,
        // whose id goes into ShelterEntityId.
        game.spawn(EntityType.ZOMBIE, 8.5, 64, 0.5); // danger by the bed
        IronGolem golem = game.spawn(EntityType.IRON_GOLEM, -8.5, 64, 0.5);
        flee.run();
        assertEquals(golem.m_19879_(), data(villager).m_128451_("ShelterEntityId"));
        golem.m_146870_();
        flee.run();
        assertEquals("RANDOM", data(villager).m_128461_("ShelterType"));
        // A 3 by 3 by 3 stone shell is filled around the villager and its own two blocks are reset
        // with f_50016_, leaving it no way out; the choice is NONE and no FleeGoal remains.
        level.fill(new BlockPos(-1, 64, -1), new BlockPos(1, 66, 1), STONE);
        level.fill(new BlockPos(0, 64, 0), new BlockPos(0, 65, 0), Blocks.f_50016_.m_49966_());
        flee.run();
        assertEquals("NONE", data(villager).m_128461_("ShelterType"));
        assertTrue(villager.f_21345_.m_148105_().stream()
                .noneMatch(g -> g.m_26015_() instanceof ModLogicUtils.FleeGoal));
        Mob slime = game.spawn(EntityType.SLIME, 0.5, 64, -8.5);
        // A null danger point also gives NONE.
        ModLogicUtils.selectAndSetFleeTarget(slime, null, no, no);
        assertEquals("NONE", data(slime).m_128461_("ShelterType"));

        // A boxed-in cow flees a blast straight away, 18 blocks past where it stands.
        level.fill(new BlockPos(8, 64, 9), new BlockPos(10, 66, 11), STONE);
        level.fill(new BlockPos(9, 64, 10), new BlockPos(9, 65, 10), Blocks.f_50016_.m_49966_());
        Mob cow = game.spawn(EntityType.COW, 9.5, 64, 10.5);
        level.explode(null, 0.5, 64, 10.5, 4f);
        // The cow stands at block x 9, and 9 + 18 gives 27, on the far side from the blast at x
        // 0.5.
        assertEquals(27, data(cow).m_128451_("ShelterPosX"));
    }
}
