package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The alert, fear, shelter, door and guard post jobs, each run from the mod's start on a scene
 * built through the host.
 */
class AlertShelterTest {
    @TempDir
    Path dir;

    /**
     * Starts the game (no mob born lazy unless asked) at game time 1000, past the alert cooldowns,
     * without the blood the mod keeps from earlier games in this process.
     */
    static StandInGame game(Path dir, String lazy, String brain) {
        try {
            Path c = Files.createDirectories(dir.resolve("config/logicsense"));
            Files.writeString(c.resolve("hearing.toml"), "[hearing.lazy]\nlazyBornChance = " + lazy + "\n");
            Files.writeString(c.resolve("brain.toml"), "[brain.values]\n" + brain);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        BrainHandler.BLOOD_MARKERS_BY_DIMENSION.clear();
        StandInGame game = Scenes.startOnFloor(dir, 40);
        game.overworld().setGameTime(1000);
        return game;
    }

    static CompoundTag nbt(Mob mob) {
        return mob.getPersistentData();
    }

    static String state(Mob mob) {
        return nbt(mob).m_128461_("ActiveBehavior");
    }

    static long sounds(ServerLevel level, String id) {
        return level.playedSounds.stream().filter(s -> s.sound().m_11660_().toString().equals(id)).count();
    }

    @Test
    void aHurtVillagerAlertsItsSide() {
        StandInGame game = game(dir, "0.0", "");
        ServerLevel level = game.overworld();
        Villager victim = game.spawn(EntityType.VILLAGER, 0.5, 64, 0.5);
        Villager friend = game.spawn(EntityType.VILLAGER, 0.5, 64, 6.5);
        IronGolem golem = game.spawn(EntityType.IRON_GOLEM, -9.5, 64, 0.5);
        IronGolem farGolem = game.spawn(EntityType.IRON_GOLEM, -19.5, 64, 0.5);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 3.5, 64, 0.5);
        // The alert sound cooldowns are kept across games: this is the only test that hears them.
        level.setGameTime(5_000_000);

        victim.hurt(DamageSource.mobAttack(zombie), 1);

        assertSame(zombie, golem.m_5448_());
        assertEquals(20, nbt(golem).m_128451_("ls_lazyLookTicks"));
        // Too far to see the zombie, the other golem only gets the spot to look at and pursue.
        assertNull(farGolem.m_5448_());
        assertEquals("CORPSE_CHECK", state(farGolem));
        assertEquals(3.5, nbt(farGolem).m_128459_("ls_pursuitX"));
        assertEquals(400, nbt(farGolem).m_128451_("ls_alertTicks"));
        assertEquals("PANIC_FLEE", state(friend));
        assertEquals(1, sounds(level, "logicsense:alert_villager"));
        game.tick(10);
        assertEquals(-19.5, farGolem.m_20185_(), "it stands looking for 20 ticks");
        game.tick(30);
        assertTrue(farGolem.m_20185_() > -18, "then it walks to the spot");

        // Fresh pairs far from the fight: 40 ticks on the villager side's sound is still cooling
        // down (60 ticks), 50 ticks on the illager side's plays, 70 ticks on the villagers' again.
        DamageSource hit = DamageSource.playerAttack(game.addPlayer("Steve", 30.5, 64, 0.5));
        hurtPair(game, EntityType.VILLAGER, 35, 30, hit);
        assertEquals(1, sounds(level, "logicsense:alert_villager"));
        game.tick(10);
        hurtPair(game, EntityType.PILLAGER, -35, 30, hit);
        assertEquals(1, sounds(level, "logicsense:alert_illager"));
        game.tick(20);
        hurtPair(game, EntityType.VILLAGER, 35, -30, hit);
        assertEquals(2, sounds(level, "logicsense:alert_villager"));
    }

    static void hurtPair(StandInGame game, EntityType<? extends Mob> type, int x, int z, DamageSource hit) {
        game.spawn(type, x + 0.5, 64, z + 0.5);
        game.spawn(type, x + 2.5, 64, z + 0.5).hurt(hit, 1);
    }

    @Test
    void alliesDoNotFightAndAKillingBlowRaisesNoAlert() {
        StandInGame game = game(dir, "0.0", "");
        ServerLevel level = game.overworld();
        Pillager pillager = game.spawn(EntityType.PILLAGER, 0.5, 64, 0.5);
        Pillager other = game.spawn(EntityType.PILLAGER, 2.5, 64, 0.5);
        assertFalse(other.hurt(DamageSource.mobAttack(pillager), 5));
        assertEquals(other.m_21233_(), other.m_21223_());

        // Behind a short wall each listener hears its neighbour along the path around it but sees
        // neither it nor the zombie; only the neighbour that survives the blow raises the alarm.
        Villager[] listeners = new Villager[2];
        for (int i = 0; i < 2; i++) {
            int x = 30 * i - 15;
            level.fill(new BlockPos(x - 6, 64, 4), new BlockPos(x + 6, 66, 4), Blocks.STONE.m_49966_());
            listeners[i] = game.spawn(EntityType.VILLAGER, x + 0.5, 64, 8.5);
            Villager victim = game.spawn(EntityType.VILLAGER, x + 0.5, 64, 0.5);
            victim.hurt(DamageSource.mobAttack(game.spawn(EntityType.ZOMBIE, x - 3.5, 64, 0.5)), i == 0 ? 100 : 1);
        }
        assertFalse(nbt(listeners[0]).m_128441_("ls_lookX"));
        assertEquals(11.5, nbt(listeners[1]).m_128459_("ls_lookX"));
    }

    @Test
    void witnessesOfADeathPanicOrTakeOnTheKiller() {
        StandInGame game = game(dir, "0.0", "enemyMemoryTimeout = 100\n");
        Villager victim = game.spawn(EntityType.VILLAGER, 0.5, 64, 0.5);
        Villager villager = game.spawn(EntityType.VILLAGER, 0.5, 64, 4.5);
        IronGolem golem = game.spawn(EntityType.IRON_GOLEM, -4.5, 64, 0.5);
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 3.5, 64, 0.5);
        // In water the wolf leaves no blood, which would send the wolves to check it.
        game.overworld().setBlock(new BlockPos(10, 64, 10), Blocks.WATER.m_49966_());
        Wolf wolf = game.spawn(EntityType.WOLF, 10.5, 64, 10.5);
        Wolf witness = game.spawn(EntityType.WOLF, 10.5, 64, 7.5);
        ServerPlayer player = game.addPlayer("Steve", 12.5, 64, 12.5);

        victim.hurt(DamageSource.mobAttack(zombie), 100);
        assertEquals("PANIC_FLEE", state(villager));
        assertSame(zombie, golem.m_5448_());
        zombie.hurt(DamageSource.playerAttack(player), 100);
        assertNull(golem.m_5448_(), "the golem drops its dead target");

        wolf.hurt(DamageSource.playerAttack(player), 100);
        assertSame(player, witness.m_5448_());
        assertEquals(player.m_20148_().toString(), nbt(witness).m_128461_("ls_enemyUUID"));
        Wolf joiner = game.spawn(EntityType.WOLF, 11.5, 64, 3.5);
        game.tick(20);
        assertEquals(player.m_20148_().toString(), nbt(joiner).m_128461_("ls_enemyUUID"));

        // Unseen (creative), the killer is forgotten after enemyMemoryTimeout ticks.
        player.setCreative(true);
        game.tick(90);
        assertTrue(nbt(witness).m_128441_("ls_enemyUUID"));
        game.tick(20);
        assertFalse(nbt(witness).m_128441_("ls_enemyUUID"));
    }

    @Test
    void aVillagerThatSeesAThreatAlertsACompanionWhateverItsIdPhase() {
        StandInGame game = game(dir, "0.0", "");
        ServerLevel level = game.overworld();
        level.fill(new BlockPos(-1, 64, 5), new BlockPos(1, 66, 7), Blocks.f_50058_.m_49966_());
        level.setBlock(new BlockPos(0, 64, 6), Blocks.f_50016_.m_49966_());
        game.spawn(EntityType.VEX, 0.5, 64, 6.5);
        // The companion stands behind a low wall that hides the vex from it, not the watcher's call.
        level.fill(new BlockPos(-2, 64, -2), new BlockPos(2, 65, -2), Blocks.STONE.m_49966_());
        for (int i = 0; i < 3; i++) {
            Villager watcher = game.spawn(EntityType.VILLAGER, 0.5, 64, 0.5);
            Villager companion = game.spawn(EntityType.VILLAGER, 0.5, 64, -3.5);
            // Its scan comes with the next tick, facing the vex (a random look may turn it away).
            BloodTest.readyToCheck(game, watcher, 0);
            game.tick();
            assertEquals("PANIC_FLEE", state(companion), "watcher id " + watcher.m_19879_());
            watcher.m_146870_();
            companion.m_146870_();
        }
    }

    @Test
    void aPanickingMobSpreadsFearThatFades() {
        StandInGame game = game(dir, "0.0", "");
        Villager victim = game.spawn(EntityType.VILLAGER, 0.5, 64, 0.5);
        game.spawn(EntityType.VILLAGER, 0.5, 64, 3.5);
        IronGolem golem = game.spawn(EntityType.IRON_GOLEM, -6.5, 64, 0.5);
        Sheep sheep = game.spawn(EntityType.SHEEP, 6.5, 64, 0.5);
        game.tick(); // past the golem's first fear decay (tick 0)
        game.addPlayer("Steve", 0.5, 64, -3.5).attack(victim);
        victim.m_146870_(); // only the friend panics, on its own brain phase
        // The friend panics and spreads fear to its side every 100 ticks; fear falls every 40.
        game.tick(10);
        assertEquals(1, nbt(golem).m_128451_("ls_fearLevel"));
        assertEquals(0, nbt(sheep).m_128451_("ls_fearLevel"));
        game.tick(40);
        assertEquals(0, nbt(golem).m_128451_("ls_fearLevel"));
        game.tick(60);
        assertEquals(1, nbt(golem).m_128451_("ls_fearLevel"));
        for (int i = 0; i < 5; i++) BrainHandler.spreadFear(victim, game.overworld());
        assertEquals(4, nbt(golem).m_128451_("ls_fearLevel"), "at most 4");
    }

    @Test
    void aPanickingVillagerHidesAtHomeAndOthersFleeAway() {
        StandInGame game = game(dir, "0.0", "");
        ServerLevel level = game.overworld();
        // A stone house south of the street: its wooden door at z 6, the bed at z 10.
        level.fill(new BlockPos(-3, 64, 6), new BlockPos(3, 67, 12), Blocks.STONE.m_49966_());
        level.fill(new BlockPos(-2, 64, 7), new BlockPos(2, 66, 11), Blocks.f_50016_.m_49966_());
        BlockPos door = new BlockPos(0, 64, 6);
        BlockPos bed = new BlockPos(0, 64, 10);
        level.placeDoor(door, Blocks.OAK_DOOR, Direction.NORTH);
        level.setBlock(bed, Blocks.RED_BED.m_49966_());
        Villager villager = game.spawn(EntityType.VILLAGER, 0.5, 64, 2.5);
        villager.m_6274_().setMemory(MemoryModuleType.f_26359_, GlobalPos.m_122643_(Level.OVERWORLD, bed));
        ServerPlayer steve = game.addPlayer("Steve", 0.5, 64, -5.5);
        steve.attack(game.spawn(EntityType.VILLAGER, 0.5, 64, -3.5));
        // Out of earshot of the villagers, a sheep hears its hurt neighbour.
        Sheep sheep = game.spawn(EntityType.SHEEP, 32.5, 64, -1.5);
        sheep.m_217043_().m_188584_(1); // seeded: a random flight may start with short hops sideways
        ServerPlayer player = game.addPlayer("Alex", 30.5, 64, -5.5);
        float sheepDistance = sheep.m_20270_(player);
        player.attack(game.spawn(EntityType.SHEEP, 30.5, 64, -3.5));
        // Then the players turn creative, so the hurt ones keep no fight going that alarms anew.
        steve.setCreative(true);
        player.setCreative(true);

        boolean opened = false;
        for (int i = 0; i < 100 && !nbt(villager).m_128471_("ls_isHiding"); i++) {
            game.tick();
            opened |= level.m_8055_(door).m_61143_(DoorBlock.f_52727_);
        }
        assertTrue(opened && nbt(villager).m_128471_("ls_isHiding"));
        assertTrue(villager.m_20189_() >= 7, "inside");
        assertFalse(level.m_8055_(door).m_61143_(DoorBlock.f_52727_), "the door is closed again");
        assertEquals(1, sounds(level, "minecraft:block.wooden_door.close"), "once, behind it");
        assertEquals("PANIC_FLEE", state(sheep));
        for (int i = 0; i < 60 && sheep.m_20270_(player) <= sheepDistance + 3; i++) game.tick();
        assertTrue(sheep.m_20270_(player) > sheepDistance + 3, "the sheep got away");

        // When the panic ends it stands 100 ticks facing the danger, then goes back to IDLE.
        while (nbt(villager).m_128451_("ls_panicTicks") > 0) game.tick();
        game.tick(90);
        assertEquals("PANIC_FLEE", state(villager));
        assertEquals(180, Math.abs(villager.m_6080_()), 10);
        for (int i = 0; i < 20 && !state(villager).equals("IDLE"); i++) game.tick();
        assertEquals("IDLE", state(villager));
        assertFalse(nbt(villager).m_128471_("ls_isHiding"));
    }

    /** A pillager that went from its post at the origin to check a dead ally's blood, now idle there. */
    static Pillager idleGuardAwayFromItsPost(StandInGame game) {
        Pillager guard = game.spawn(EntityType.PILLAGER, 0.5, 64, 0.5);
        game.spawn(EntityType.PILLAGER, 0.5, 64, 12.5).hurt(DamageSource.generic(), 100);
        for (int i = 0; i < 800 && !state(guard).equals("IDLE"); i++) game.tick();
        assertEquals("IDLE", state(guard));
        assertTrue(guard.m_20189_() > 8 && nbt(guard).m_128471_("DynamicHomeSet"));
        return guard;
    }

    @Test
    void aGuardMobWalksBackToItsPost() {
        StandInGame game = game(dir, "0.0", "bloodVisibilityRange = 30.0\n");
        Pillager guard = idleGuardAwayFromItsPost(game);
        game.tick(295);
        assertTrue(guard.m_20189_() > 8, "it stays idle at least 300 ticks");
        for (int i = 0; i < 400 && nbt(guard).m_128471_("DynamicHomeSet"); i++) game.tick();
        assertFalse(nbt(guard).m_128471_("DynamicHomeSet"));
        assertTrue(guard.m_20275_(0.5, 64, 0.5) <= 9, "back at the post");
    }

    @Test
    void aGuardMobGivesUpAPostItCannotReach() {
        StandInGame game = game(dir, "0.0", "bloodVisibilityRange = 30.0\n");
        Pillager guard = idleGuardAwayFromItsPost(game);
        game.overworld().fill(new BlockPos(-1, 64, -1), new BlockPos(1, 66, 1), Blocks.STONE.m_49966_());
        game.tick(299);
        assertTrue(nbt(guard).m_128471_("DynamicHomeSet"));
        // Each failed path counts one try; after 15 the post is given up.
        for (int i = 0; i < 320 && nbt(guard).m_128471_("DynamicHomeSet"); i++) game.tick();
        assertFalse(nbt(guard).m_128471_("DynamicHomeSet"));
        assertEquals(0, nbt(guard).m_128451_("HomeFailedTries"));
        assertTrue(guard.m_20189_() > 8);
    }
}
