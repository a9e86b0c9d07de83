package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;
import static zyad.logicsense.AlertShelterTest.game;
import static zyad.logicsense.AlertShelterTest.nbt;
import static zyad.logicsense.AlertShelterTest.state;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the alert, fear, shelter, door and guard post jobs rest on. */
class AlertShelterRulesTest {
    @TempDir
    Path dir;

    @Test
    void factionAndAllyTables() {
        StandInGame game = game(dir, "0.0", "");
        ServerLevel level = game.overworld();
        for (EntityType<?> type : List.of(EntityType.VILLAGER, EntityType.WANDERING_TRADER, EntityType.IRON_GOLEM, EntityType.SNOW_GOLEM)) {
            LivingEntity e = (LivingEntity) type.create(level);
            assertTrue(BrainHandler.isVillagerFaction(e) && !BrainHandler.isIllagerFaction(e), type.toString());
        }
        for (EntityType<?> type : List.of(EntityType.PILLAGER, EntityType.VINDICATOR, EntityType.EVOKER, EntityType.ILLUSIONER,
                EntityType.WITCH, EntityType.RAVAGER, EntityType.VEX)) {
            LivingEntity e = (LivingEntity) type.create(level);
            assertTrue(BrainHandler.isIllagerFaction(e) && !BrainHandler.isVillagerFaction(e), type.toString());
        }
        // "zombie_villager" holds "illager" but is on neither side.
        for (EntityType<?> type : List.of(EntityType.ZOMBIE_VILLAGER, EntityType.ZOMBIE, EntityType.WOLF)) {
            LivingEntity e = (LivingEntity) type.create(level);
            assertFalse(BrainHandler.isIllagerFaction(e) || BrainHandler.isVillagerFaction(e), type.toString());
        }

        // Allies: the same type, or both on one side. Their blows are cancelled.
        List<EntityType<? extends Mob>[]> pairs = List.of(
                types(EntityType.VINDICATOR, EntityType.WITCH), types(EntityType.IRON_GOLEM, EntityType.VILLAGER),
                types(EntityType.ZOMBIE, EntityType.ZOMBIE), types(EntityType.ZOMBIE, EntityType.SKELETON),
                types(EntityType.ZOMBIE_VILLAGER, EntityType.VILLAGER), types(EntityType.PILLAGER, EntityType.IRON_GOLEM));
        boolean[] allied = {true, true, true, false, false, false};
        for (int i = 0; i < pairs.size(); i++) {
            Mob attacker = game.spawn(pairs.get(i)[0], 8 * i - 20.5, 64, 0.5);
            Mob victim = game.spawn(pairs.get(i)[1], 8 * i - 20.5, 64, 2.5);
            assertEquals(!allied[i], victim.hurt(DamageSource.mobAttack(attacker), 1), attacker + " hits " + victim);
        }
    }

    @Test
    void attackAndFearIntentDecideHowOtherKindsAnswerAnAlarm() {
        StandInGame game = game(dir, "0.0", "");
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, -30.5);
        // A hurt villager's alarm: a wandering trader fears a zombie, but neither a zombified
        // piglin nor a player who never hurt it.
        DamageSource[] hits = {DamageSource.mobAttack(game.spawn(EntityType.ZOMBIE, -26.5, 64, 0.5)),
                DamageSource.mobAttack(game.spawn(EntityType.ZOMBIFIED_PIGLIN, 3.5, 64, 0.5)), DamageSource.playerAttack(player)};
        Mob[] traders = new Mob[3];
        for (int i = 0; i < 3; i++) {
            traders[i] = game.spawn(EntityType.WANDERING_TRADER, 30 * i - 29.5, 64, 3.5);
            game.spawn(EntityType.VILLAGER, 30 * i - 29.5, 64, 0.5).hurt(hits[i], 1);
        }
        assertEquals("PANIC_FLEE", state(traders[0]));
        for (int i = 1; i < 3; i++) assertTrue(nbt(traders[i]).m_128441_("ls_lookX") && state(traders[i]).isEmpty());
        // A hurt pillager's alarm about a player sends a witch after them.
        Mob witch = game.spawn(EntityType.WITCH, 3.5, 64, -25.5);
        game.spawn(EntityType.PILLAGER, 0.5, 64, -25.5).hurt(DamageSource.playerAttack(player), 1);
        assertEquals("CORPSE_CHECK", state(witch));
        assertEquals(-30.5, nbt(witch).m_128459_("ls_pursuitZ"));
    }

    @Test
    void whoHearsAnAlarm() {
        StandInGame game = game(dir, "0.0", "");
        ServerLevel level = game.overworld();
        DamageSource hit = DamageSource.playerAttack(game.addPlayer("Steve", 0.5, 64, -35.5));
        // A wall across the floor, 4 high in the west and 2 high elsewhere: a ray 1.5 above the
        // eyes passes only the low part, and there is no path around. Slimes are deaf.
        level.fill(new BlockPos(-40, 64, 20), new BlockPos(40, 67, 20), Blocks.STONE.m_49966_());
        level.fill(new BlockPos(-14, 66, 20), new BlockPos(40, 67, 20), Blocks.f_50016_.m_49966_());
        List<EntityType<? extends Mob>> kinds = List.of(EntityType.ZOMBIE, EntityType.ZOMBIE, EntityType.SLIME);
        Mob[] listeners = new Mob[3];
        for (int i = 0; i < 3; i++) {
            listeners[i] = game.spawn(kinds.get(i), 30 * i - 24.5, 64, 23.5);
            game.spawn(kinds.get(i), 30 * i - 24.5, 64, 17.5).hurt(hit, 1);
        }
        assertFalse(nbt(listeners[0]).m_128441_("ls_lookX"));
        assertEquals("CORPSE_CHECK", state(listeners[1]));
        assertFalse(nbt(listeners[2]).m_128441_("ls_lookX"));

        // A neutral sender (behind a wall from its attacker) reaches only neutrals of its own type,
        // at most once per alertBroadcastCooldown ticks.
        level.fill(new BlockPos(-10, 64, -30), new BlockPos(10, 67, -30), Blocks.STONE.m_49966_());
        Mob wolf = game.spawn(EntityType.WOLF, 0.5, 64, -20.5);
        Mob[] others = {game.spawn(EntityType.WOLF, 3.5, 64, -20.5), game.spawn(EntityType.ZOMBIFIED_PIGLIN, -2.5, 64, -20.5),
                game.spawn(EntityType.VILLAGER, 0.5, 64, -16.5)};
        wolf.hurt(hit, 1);
        assertEquals("CORPSE_CHECK", state(others[0]));
        assertFalse(nbt(others[1]).m_128441_("ls_lookX") || nbt(others[2]).m_128441_("ls_lookX"));
        game.tick(5);
        Mob late = game.spawn(EntityType.WOLF, 0.5, 64, -23.5);
        wolf.hurt(hit, 1);
        assertFalse(nbt(late).m_128441_("ls_lookX"));
        game.tick(6);
        wolf.hurt(hit, 1);
        assertTrue(nbt(late).m_128441_("ls_lookX"));

        // A mob born lazy only gets its alert timers.
        game = game(dir.resolve("lazy"), "1.0", "");
        Mob lazy = game.spawn(EntityType.PILLAGER, 0.5, 64, 3.5);
        game.spawn(EntityType.PILLAGER, 0.5, 64, 0.5).hurt(DamageSource.playerAttack(game.addPlayer("Alex", 0.5, 64, -5.5)), 1);
        assertEquals(600, nbt(lazy).m_128451_("AlertTicks"));
        assertTrue(state(lazy).isEmpty() && lazy.m_5448_() == null);
    }

    @Test
    void aGolemHearingOfAPlayerIsFirstOnlySuspicious() {
        StandInGame game = game(dir, "0.0", "");
        // Behind a wall, the player is heard of but never seen; 18 blocks off, the hurt villagers
        // (those whose brain runs on ticks ending in 0) raise no alarms of their own about them.
        game.overworld().fill(new BlockPos(-20, 64, -2), new BlockPos(20, 66, -2), Blocks.STONE.m_49966_());
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, -17.5);
        Mob[] villagers = new Mob[2];
        Mob[] golems = new Mob[2];
        for (int i = 0; i < 2; i++) {
            villagers[i] = game.spawn(EntityType.VILLAGER, 30 * i - 14.5, 64, 0.5);
            golems[i] = game.spawn(EntityType.IRON_GOLEM, 30 * i - 14.5, 64, 6.5);
            villagers[i].hurt(DamageSource.playerAttack(player), 1);
            assertTrue(state(golems[i]).isEmpty());
            assertEquals(player.m_20148_().toString(), nbt(golems[i]).m_128461_("ls_suspect"));
        }
        // A second alarm within 100 ticks sends the golem after the player; after that it only
        // makes the golem suspicious again.
        game.tick(25);
        villagers[0].hurt(DamageSource.playerAttack(player), 1);
        assertEquals("CORPSE_CHECK", state(golems[0]));
        game.tick(90);
        villagers[1].hurt(DamageSource.playerAttack(player), 1);
        assertTrue(state(golems[1]).isEmpty());
        assertEquals(100, nbt(golems[1]).m_128451_("ls_suspicionTicks"));
    }

    @Test
    void shelterChoiceAndItsIgnoreTimers() {
        StandInGame game = game(dir, "0.0", "");
        ServerLevel level = game.overworld();
        Villager villager = game.spawn(EntityType.VILLAGER, 0.5, 64, 0.5);
        BlockPos bed = new BlockPos(0, 64, 8);
        BlockPos home = new BlockPos(0, 64, -6);
        level.setBlock(bed, Blocks.RED_BED.m_49966_());
        // A home in another dimension is passed over for the nearest bed.
        villager.m_6274_().setMemory(MemoryModuleType.f_26359_, GlobalPos.m_122643_(Level.NETHER, home));
        assertEquals(Vec3.m_82539_(bed), ModLogicUtils.findSafeHousePos(villager));
        villager.m_6274_().setMemory(MemoryModuleType.f_26359_, GlobalPos.m_122643_(Level.OVERWORLD, home));
        BiPredicate<Mob, LivingEntity> none = (m, e) -> false;
        assertEquals(home, ModLogicUtils.findNearestShelter(villager, none, none).pos);
        IronGolem golem = game.spawn(EntityType.IRON_GOLEM, 4.5, 64, 0.5);
        assertSame(golem, ModLogicUtils.findNearestShelter(villager, none, none).entity, "the nearer one");

        // Danger within 12 blocks: the golem is passed over for 160 ticks, the house for
        // shelterHouseIgnoreDuration (600).
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 16.5, 64, 0.5);
        assertEquals(home, ModLogicUtils.findNearestShelter(villager, none, none).pos);
        zombie.setPos(-10.5, 64, -14.5);
        assertNull(ModLogicUtils.findNearestShelter(villager, none, none));
        assertEquals(1160, nbt(villager).m_128454_("IgnoredGuard_" + golem.m_19879_()));
        assertEquals(1600, nbt(villager).m_128454_("IgnoredHouse_" + home.m_123344_()));
        zombie.m_146870_();
        game.tick(160);
        assertSame(golem, ModLogicUtils.findNearestShelter(villager, none, none).entity);
        golem.m_146870_();
        assertNull(ModLogicUtils.findNearestShelter(villager, none, none));
    }

    @Test
    void aFleeingMobClosesADoorBehindItOnlyWhenNobodyIsNear() {
        StandInGame game = game(dir, "0.0", "");
        ServerLevel level = game.overworld();
        BlockPos door = new BlockPos(0, 64, 2);
        level.placeDoor(door, Blocks.OAK_DOOR, Direction.NORTH);
        Villager villager = game.spawn(EntityType.VILLAGER, 0.5, 64, 0.5);
        ModLogicUtils.handleDoorsDuringFlee(villager);
        assertTrue(level.m_8055_(door).m_61143_(DoorBlock.f_52727_), "the door ahead opens");
        // Closer than 1.5 blocks, or another villager near the door: it stays open.
        villager.setPos(0.5, 64, 3.0);
        ModLogicUtils.checkAndClosePassedDoors(villager);
        Villager other = game.spawn(EntityType.VILLAGER, 0.5, 64, 1.5);
        villager.setPos(0.5, 64, 5.0);
        ModLogicUtils.checkAndClosePassedDoors(villager);
        assertTrue(level.m_8055_(door).m_61143_(DoorBlock.f_52727_));
        // A calm sheep there does not count.
        other.m_146870_();
        game.spawn(EntityType.SHEEP, 0.5, 64, 1.5);
        ModLogicUtils.checkAndClosePassedDoors(villager);
        assertFalse(level.m_8055_(door).m_61143_(DoorBlock.f_52727_));
        // More than 4 blocks past, the door is left open.
        villager.setPos(0.5, 64, 0.5);
        ModLogicUtils.handleDoorsDuringFlee(villager);
        villager.setPos(0.5, 64, 7.5);
        ModLogicUtils.checkAndClosePassedDoors(villager);
        villager.setPos(0.5, 64, 5.0);
        ModLogicUtils.checkAndClosePassedDoors(villager);
        assertTrue(level.m_8055_(door).m_61143_(DoorBlock.f_52727_));
    }

    @SafeVarargs
    private static EntityType<? extends Mob>[] types(EntityType<? extends Mob>... types) {
        return types;
    }
}
