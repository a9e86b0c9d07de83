/*
 * Drives the hearing system through scripted scenes on a stone floor. Each test builds a scene,
 * makes a noise (a block break, a door, footsteps, a fall, an arrow), ticks the game and then
 * reads the listener's persistent data through the Senses helpers: hs gives HearState and ab gives
 * ActiveBehavior. The values seen here are 0 once calm, 1 right after hearing, 2 while searching
 * and 5 for a lazy illager. The scene builders set the shared fields game, level, player and wolf,
 * so one of them must run before heard, breakHeard or noiseAt is called. Listeners are made
 * invisible with hide where sight must not decide the result.
 */
package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;
import static zyad.logicsense.Senses.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HearingTest {
    private static final BlockState STONE = Blocks.STONE.m_49966_();
    private static final BlockState DIRT = Blocks.DIRT.m_49966_();

    @TempDir
    Path dir;
    StandInGame game;
    ServerLevel level;
    ServerPlayer player;
    /**
     * Set only by scaredByAWolf, for the tests that go on to use the wolf.
     */
    Mob wolf;

    /** A player walled off (x < 4) from the listeners, and a world past the first 20 ticks. */
    private void walledScene() {
        game = start(dir);
        level = game.overworld();
        // The wall runs from z -8 to 8 and from y 64 to 72, between the player and every listener
        // placed at x greater than 4.
        level.fill(new BlockPos(4, 64, -8), new BlockPos(4, 72, 8), STONE);
        player = game.addPlayer("Steve", 0.5, 64, 0.5);
        game.tick(25);
    }

    /** Whether a zombie standing at x, z goes to investigate what act does. */
    private boolean heard(double x, double z, Runnable act) {
        // A fresh zombie for each call, so an earlier noise or state cannot leak into this result.
        Zombie zombie = game.spawn(EntityType.ZOMBIE, x, 64, z);
        act.run();
        zombie.m_146870_();
        // Only state 1 counts, so a zombie that is lazy (5) or already searching (2) reads as not
        // having heard.
        return hs(zombie) == 1;
    }

    private boolean breakHeard(double x, BlockState block) {
        BlockPos pos = new BlockPos(1, 64, 2);
        level.setBlock(pos, block);
        return heard(x, 2.5, () -> game.breakBlock(player, pos));
    }

    @Test
    void playerActionsFallsAndFootstepsMakeNoises() {
        walledScene();
        // The break is centred at x 1.5. With the block-break radius of 15 (see the rain test), a
        // zombie at 14.5 is 13 blocks off and hears it, while one at 17.5 is 16 blocks off and
        // does not.
        assertTrue(breakHeard(14.5, DIRT));
        assertFalse(breakHeard(17.5, DIRT));
        // Wool is quiet: even 7 blocks away the break goes unheard, and sneaking below has the
        // same effect.
        assertFalse(breakHeard(8.5, Blocks.WHITE_WOOL.m_49966_()));
        player.setShiftKeyDown(true);
        assertFalse(breakHeard(8.5, DIRT));
        player.setShiftKeyDown(false);

        BlockPos door = new BlockPos(2, 64, 0);
        level.placeDoor(door, Blocks.OAK_DOOR, Direction.EAST);
        // The door sits at x 2.5, so its noise reaches a listener 5 blocks away but not one 7
        // blocks away.
        assertTrue(heard(7.5, 0.5, () -> game.useBlock(player, door, Direction.EAST)));
        assertFalse(heard(9.5, 0.5, () -> game.useBlock(player, door, Direction.EAST)));
        level.fill(door, door.m_7494_(), Blocks.f_50016_.m_49966_());

        player.setSprinting(true);
        // Sprint steps reach 16 blocks. With the silent-sprint boots on, they miss a listener only
        // 8 blocks away.
        assertTrue(heard(16.5, 0.5, () -> game.tick(10)));
        ItemStack boots = new ItemStack(Items.IRON_BOOTS);
        boots.enchant(SilentSprintHandler.SILENT_SPRINT.get(), 1);
        player.setItemSlot(EquipmentSlot.FEET, boots);
        assertFalse(heard(8.5, 0.5, () -> game.tick(10)));
        player.setSprinting(false);
        // The boots stay on from here to the end of this test, so plain walking is checked while
        // they are worn.
        assertFalse(heard(8.5, 0.5, () -> game.tick(10)));

        Arrow arrow = new Arrow(level, player);
        // The arrow starts 6 above the floor and 5 blocks along z from the listener, and gets 8
        // ticks to land.
        arrow.setPos(8.5, 70, 5.5);
        arrow.shoot(new Vec3(0, -1, 0), 1.0f);
        assertTrue(heard(8.5, 10.5, () -> {
            level.m_7967_(arrow);
            game.tick(8);
        }));
        arrow.m_146870_();

        player.m_7678_(0.5, 70, 0.5, 0, 0);
        // A 6-block fall is heard 14 blocks away. A 2-block fall, or a landing on the wool placed
        // under the player, is not heard even at 8 blocks.
        assertTrue(heard(14.5, 0.5, () -> game.tick(15)));
        player.m_7678_(0.5, 66, 0.5, 0, 0);
        assertFalse(heard(8.5, 0.5, () -> game.tick(15)));
        level.setBlock(new BlockPos(0, 63, 0), Blocks.WHITE_WOOL.m_49966_());
        player.m_7678_(0.5, 70, 0.5, 0, 0);
        assertFalse(heard(8.5, 0.5, () -> game.tick(15)));

        level.fill(new BlockPos(-3, 64, -3), new BlockPos(1, 64, 1), Blocks.WATER.m_49966_());
        player.m_7678_(-1.5, 64, -1.5, 0, 0);
        Runnable swim = () -> {
            for (int i = 0; i < 10; i++) {
                player.m_20334_(0.2, 0, 0);
                game.tick();
            }
        };
        // Plain swimming goes unheard at 13.5. Sprint swimming is heard there even though the
        // silent-sprint boots are still worn.
        assertFalse(heard(13.5, 0.5, swim));
        player.setSprinting(true);
        assertTrue(heard(13.5, 0.5, swim));

        // The footsteps of a zombie walking to a noise scare a villager.
        Villager villager = game.spawn(EntityType.VILLAGER, 12.5, 64, 2.5);
        // The hidden zombie walks toward the break at (6, 64, -4). The villager it passes panics
        // at the zombie's footsteps, not at the break, which the last check proves by finding the
        // recorded danger point at the walker.
        Zombie walker = hide(game.spawn(EntityType.ZOMBIE, 14.5, 64, -5.5));
        level.setBlock(new BlockPos(6, 64, -4), DIRT);
        game.breakBlock(player, new BlockPos(6, 64, -4));
        until(game, 60, () -> "PANIC_FLEE".equals(ab(villager)));
        CompoundTag data = villager.getPersistentData();
        assertTrue(walker.m_20275_(data.m_128459_("ls_dangerX"), 64, data.m_128459_("ls_dangerZ")) < 1);
    }

    /** The player shut in a stone box far off at x -14 (breaking blocks needs no reach here). */
    private void boxedPlayerScene(String... configs) {
        // Configs are passed as name, toml pairs to Senses.start. No ticks are taken here, so each
        // caller decides when the world passes its first ticks.
        game = start(dir, configs);
        level = game.overworld();
        stoneBox(level);
        player = game.addPlayer("Steve", -13.5, 64, 0.5);
    }

    private void noiseAt(BlockPos pos) {
        // Putting dirt down first means breakBlock always has a block to break, whatever stood
        // there before.
        level.setBlock(pos, DIRT);
        game.breakBlock(player, pos);
    }

    @Test
    void hostileFreezesWalksToTheNoiseSearchesAndCalmsDown() {
        boxedPlayerScene();
        // A 4-wide stone wall at z 3, which later gives the zombie somewhere out of view to search
        // behind.
        level.fill(new BlockPos(3, 64, 3), new BlockPos(6, 66, 3), STONE);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 11.5, 64, 0.5);
        game.tick(25);
        noiseAt(new BlockPos(2, 64, 0));
        assertEquals("SOUND_INVESTIGATE", ab(zombie));
        game.tick(10);
        assertEquals(1, hs(zombie));
        // Still at its spawn x after 10 ticks: the zombie first freezes and turns its head toward
        // the noise, a yaw of about 90 degrees.
        assertEquals(11.5, zombie.m_20185_());
        assertEquals(90, Mth.m_14177_(zombie.f_20885_), 1); // a head turned by random looks may hold -270

        until(game, 100, () -> hs(zombie) == 2);
        assertTrue(zombie.m_20185_() < 5.5);
        CompoundTag data = zombie.getPersistentData();
        // State 2 comes once it has walked within 5.5 of the noise, and it has marked a blind spot
        // behind the wall (BlindZ past z 4).
        assertTrue(data.m_128471_("HasBlindSpot"));
        assertTrue(data.m_128459_("BlindZ") > 4);
        // It walks round the wall to the blind spot before it scans.
        until(game, 60, () -> zombie.m_20189_() > 3.5);
        until(game, 240, () -> hs(zombie) == 0);
        assertEquals("IDLE", ab(zombie));
        noiseAt(new BlockPos(2, 64, -2));
        // A noise right after calming down is ignored; the same noise 40 ticks later is heard
        // again.
        assertEquals(0, hs(zombie));
        game.tick(40);
        noiseAt(new BlockPos(2, 64, -2));
        assertEquals(1, hs(zombie));

        ServerPlayer alex = game.addPlayer("Alex", -14.5, 64, 0.5);
        player.m_146870_();
        game.tick();
        // After the switch to Alex and one tick, the zombie is back to IDLE, and it hears Alex's
        // noise only after another 40 ticks.
        assertEquals("IDLE", ab(zombie));
        game.tick(40);
        player = alex;
        noiseAt(new BlockPos(2, 64, -2));
        assertEquals(1, hs(zombie));
        alex.m_7678_(0.5, 64, -6.5, 0, 0);
        // Once Alex stands outside the box, the zombie reaches COMBAT and its HearState drops back
        // to 0.
        until(game, 60, () -> "COMBAT".equals(ab(zombie)));
        assertEquals(0, hs(zombie));
    }

    /** What listeners in a ring around it make of source landing from a 5-block fall, all unseen. */
    private List<String> drop(EntityType<? extends Mob> source, EntityType<?>... listeners) {
        List<Mob> ring = new ArrayList<>();
        for (int i = 0; i < listeners.length; i++) {
            // The listeners are spaced evenly on a circle of radius 4 around the landing point;
            // with five of them they sit 72 degrees apart, the first at (4.5, 64, 0.5).
            double a = i * 2 * Math.PI / listeners.length;
            ring.add(hide((Mob) game.spawn(listeners[i], 0.5 + 4 * Math.cos(a), 64, 0.5 + 4 * Math.sin(a))));
        }
        Mob falling = hide(game.spawn(source, 0.5, 69, 0.5));
        // The source falls 5 blocks and the listeners get 14 ticks to react. The results come back
        // in listener order, and "" means no ActiveBehavior was recorded.
        game.tick(14);
        List<String> out = new ArrayList<>();
        for (Mob mob : ring) {
            out.add(ab(mob));
            mob.m_146870_();
        }
        falling.m_146870_();
        return out;
    }

    @Test
    void listenersReactOnlyToTheirEnemiesAndTheirFears() {
        // Alarms off: a listener's state comes from the noise alone, not from a mob that saw another.
        game = start(dir, "hearing", "[hearing.lazy]\nlazyBornChance = 0.0\n",
                "brain", "[brain.toggles]\nenableAlertAndFearSystem = false\n");
        game.tick(25);
        String flee = "PANIC_FLEE", go = "SOUND_INVESTIGATE";
        // For example, a landing wolf sends the skeleton, sheep and fox fleeing, while the chicken
        // and the zombie ignore it.
        assertEquals(List.of(flee, flee, flee, "", ""), drop(EntityType.WOLF,
                EntityType.SKELETON, EntityType.SHEEP, EntityType.FOX, EntityType.CHICKEN, EntityType.ZOMBIE));
        assertEquals(List.of(go, "", go, ""), drop(EntityType.SKELETON,
                EntityType.WOLF, EntityType.ZOMBIE, EntityType.IRON_GOLEM, EntityType.VILLAGER));
        assertEquals(List.of(flee, go, ""), drop(EntityType.PILLAGER,
                EntityType.VILLAGER, EntityType.IRON_GOLEM, EntityType.WOLF));
        assertEquals(List.of("", go), drop(EntityType.ZOMBIFIED_PIGLIN, EntityType.VILLAGER, EntityType.IRON_GOLEM));
        assertEquals(List.of(flee, flee, ""), drop(EntityType.FOX,
                EntityType.CHICKEN, EntityType.RABBIT, EntityType.SHEEP));
        assertEquals(List.of(flee, flee), drop(EntityType.CAT, EntityType.CREEPER, EntityType.CHICKEN));
        assertEquals(List.of(go, go, "", ""), drop(EntityType.VILLAGER,
                EntityType.PILLAGER, EntityType.ZOMBIE, EntityType.IRON_GOLEM, EntityType.WOLF));
        // An Enemy hearing a golem investigates, unless its kind has no ears (not in HEARING_MOBS).
        assertEquals(List.of(go, ""), drop(EntityType.IRON_GOLEM, EntityType.ZOMBIE, EntityType.BLAZE));
    }

    @Test
    void rainAndNearbyFluidShrinkTheHearingRadius() {
        boxedPlayerScene("hearing", "[hearing.environmental]\nmaskingRainReduction = 0.9\n");
        game.tick(25);
        // Block break radius 15: x 0.7 by water within 2 blocks, floored at x 0.2 in rain (1 - 0.9).
        BlockPos pos = new BlockPos(0, 64, 0);
        // Dry: 12 blocks is inside the radius of 15. With water near the listener the radius
        // becomes 10.5, too short.
        assertTrue(heard(12.5, 0.5, () -> noiseAt(pos)));
        level.setBlock(new BlockPos(14, 64, 2), Blocks.WATER.m_49966_());
        assertFalse(heard(12.5, 0.5, () -> noiseAt(pos)));
        level.setRaining(true);
        // In rain the radius is 15 times the 0.2 floor, which is 3, so a listener 3 blocks off
        // misses the noise and one 2 blocks off hears it. The water block is far from these
        // listeners.
        assertFalse(heard(3.5, 0.5, () -> noiseAt(pos)));
        assertTrue(heard(2.5, 0.5, () -> noiseAt(pos)));
    }

    private Villager villagerInRoom(int x0, int doorX) {
        // A 5x5 stone shell with a hollow 3x3x3 inside. A doorX of 0 means no door; otherwise a
        // wooden door is placed in the shell at that x.
        level.fill(new BlockPos(x0, 64, 8), new BlockPos(x0 + 4, 68, 12), STONE);
        level.fill(new BlockPos(x0 + 1, 64, 9), new BlockPos(x0 + 3, 66, 11), Blocks.f_50016_.m_49966_());
        if (doorX != 0) level.placeDoor(new BlockPos(doorX, 64, 10), Blocks.OAK_DOOR, Direction.EAST);
        return game.spawn(EntityType.VILLAGER, x0 + 2.5, 64, 10.5);
    }

    @Test
    void aNoiseNeedsAWayToItOrAVillagersWoodenDoor() {
        boxedPlayerScene();
        game.tick(25);
        // A hole atop a 2-high block: no path up, but a ray 1.5 above the noise clears the edge.
        BlockPos hole = new BlockPos(0, 65, 0);
        level.fill(new BlockPos(-1, 64, -1), new BlockPos(1, 65, 1), STONE);
        // The noise sits on top of a 2-high stone block. Capping the block one layer higher hides
        // the noise from the listener.
        assertTrue(heard(6.5, 0.5, () -> noiseAt(hole)));
        level.fill(new BlockPos(-1, 66, -1), new BlockPos(1, 66, 1), STONE);
        assertFalse(heard(6.5, 0.5, () -> noiseAt(hole)));
        // Walkable from the open floor, not from a closed stone room.
        BlockPos outside = new BlockPos(6, 64, 0);
        assertTrue(heard(11.5, 0.5, () -> noiseAt(outside)));
        level.fill(new BlockPos(9, 64, -2), new BlockPos(13, 67, 2), STONE);
        level.fill(new BlockPos(10, 64, -1), new BlockPos(12, 66, 1), Blocks.f_50016_.m_49966_());
        // The listener now stands inside a closed stone room, so the same noise, heard a moment
        // ago, no longer reaches it.
        assertFalse(heard(11.5, 0.5, () -> noiseAt(outside)));

        // A zombie lands between a villager's room with a wooden door and one without.
        Villager behindDoor = villagerInRoom(-6, -2);
        Villager walledIn = villagerInRoom(2, 0);
        // The rooms span x -6 to -2 (door at -2) and x 2 to 6 (no door), and the zombie lands
        // between them at x 0.5.
        hide(game.spawn(EntityType.ZOMBIE, 0.5, 69, 10.5));
        game.tick(14);
        assertEquals("PANIC_FLEE", ab(behindDoor));
        assertEquals("", ab(walledIn));
    }

    @Test
    void bornLazyIllagerOnlyStaresAndReAimsSaveInARaid() {
        boxedPlayerScene("hearing", "[hearing.lazy]\nlazyBornChance = 1.0\n");
        Mob pillager = game.spawn(EntityType.PILLAGER, 8.5, 64, 0.5);
        Mob zombie = game.spawn(EntityType.ZOMBIE, 8.5, 64, 20.5);
        // With a chance of 1.0 the pillager is born lazy on spawning; zombies are never checked
        // for it.
        assertTrue(pillager.getPersistentData().m_128471_("BornLazy"));
        assertFalse(zombie.getPersistentData().m_128441_("BornLazyChecked"));
        game.tick(25);
        noiseAt(new BlockPos(3, 64, 0));
        assertEquals("SOUND_INVESTIGATE", ab(pillager));
        assertEquals(5, hs(pillager));
        game.tick(30);
        // A lazy illager investigates in place: after 30 ticks it has not moved.
        assertEquals(8.5, pillager.m_20185_());
        noiseAt(new BlockPos(8, 64, 5));
        CompoundTag data = pillager.getPersistentData();
        // A second noise re-aims it at the new block's centre, z 5.5, and restarts HearTimer at
        // 80.
        assertEquals(5.5, data.m_128459_("SoundZ"));
        assertEquals(80, data.m_128451_("HearTimer"));
        until(game, 80, () -> hs(pillager) == 0);
        assertEquals("IDLE", ab(pillager));

        game.tick(40);
        level.startRaid(new BlockPos(8, 64, 0), 16);
        noiseAt(new BlockPos(3, 64, 0));
        // During a raid the same lazy pillager hears normally (state 1).
        assertEquals(1, hs(pillager));
    }

    private void arrowLandsAt(double x, double z) {
        Arrow arrow = new Arrow(level, player);
        // Shot straight down from 0.8 above the floor, the arrow lands within the single tick.
        arrow.setPos(x, 64.8, z);
        arrow.shoot(new Vec3(0, -1, 0), 1.0f);
        level.m_7967_(arrow);
        game.tick();
        arrow.m_146870_();
    }

    @Test
    void repeatedProjectileNoisesMakeAnIllagerLazyForAWhile() {
        // Projectile reactions from vision are off so the arrows count only as noises.
        boxedPlayerScene("hearing", "[hearing.lazy]\nlazyBornChance = 0.0\nlazyProjectileThreshold = 2\n",
                "vision", "[vision.toggles]\nenableProjectileReactions = false\n");
        Mob pillager = game.spawn(EntityType.PILLAGER, 8.5, 64, 0.5);
        Mob zombie = game.spawn(EntityType.ZOMBIE, 10.5, 64, 0.5);
        game.tick(25);
        // The second arrow noise reaches the threshold: lazy for 300 ticks (zombies never are).
        arrowLandsAt(8.5, 6.5);
        assertEquals(1, hs(pillager));
        game.tick(19);
        arrowLandsAt(8.5, 6.5);
        assertEquals(5, hs(pillager));
        assertEquals(1, hs(zombie));
        game.tick(200);
        noiseAt(new BlockPos(3, 64, 0));
        // Lazy from the second arrow on, so the noise 200 ticks later still finds state 5; 350
        // ticks later, past the 300, it hears normally.
        assertEquals(5, hs(pillager));
        game.tick(150);
        noiseAt(new BlockPos(3, 64, 0));
        assertEquals(1, hs(pillager));
    }

    /** A listener of this kind that heard a hidden wolf land 4 blocks off and panics (for 20 + 100 ticks). */
    private Mob scaredByAWolf(EntityType<? extends Mob> type) {
        // The minimum and maximum panic durations are equal, which fixes the panic length so the
        // tests can check exact tick counts.
        game = start(dir, "brain", "[brain.values]\npanicFleeDurationBaseMin = 20\npanicFleeDurationBaseMax = 20\n");
        Mob listener = hide(game.spawn(type, 4.5, 64, 0.5));
        game.tick(25);
        wolf = hide(game.spawn(EntityType.WOLF, 0.5, 69, 0.5));
        until(game, 20, () -> "PANIC_FLEE".equals(ab(listener)));
        return listener;
    }

    @Test
    void scaredAnimalPanicsAndFleesFromTheNoise() {
        Mob sheep = scaredByAWolf(EntityType.SHEEP);
        CompoundTag data = sheep.getPersistentData();
        assertEquals(120, data.m_128451_("ls_panicTicks"), 1);
        // The danger point is where the wolf landed, on the floor below its spawn.
        assertEquals(new Vec3(0.5, 64, 0.5),
                new Vec3(data.m_128459_("ls_dangerX"), data.m_128459_("ls_dangerY"), data.m_128459_("ls_dangerZ")));
        assertEquals("RANDOM", data.m_128461_("ShelterType"));
        assertTrue(sheep.f_21345_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof ModLogicUtils.FleeGoal));
        game.tick(30);
        assertTrue(sheep.m_20280_(wolf) > 36);
    }

    @Test
    void scaredMobThatCanFightCalmsDownOnceItsPanicRunsOut() {
        Mob skeleton = scaredByAWolf(EntityType.SKELETON);
        wolf.m_146870_();
        // The panic (about 120 ticks) must run out within 130 ticks, and after that no flee goal
        // may still be running.
        until(game, 130, () -> skeleton.getPersistentData().m_128451_("ls_panicTicks") == 0);
        assertFalse(skeleton.f_21345_.getRunningGoals().stream().anyMatch(g -> g.m_26015_() instanceof ModLogicUtils.FleeGoal));
        until(game, 110, () -> "IDLE".equals(ab(skeleton)));
    }
}
