/*
 * Tests the corpse and blood records that BrainHandler keeps in static per-dimension maps keyed by
 * block position. It covers where a death puts its corpse, how long the corpse lasts, how upkeep
 * and broken ground remove it, how a brush clears it, and which add and remove packets
 * ModNetwork.CHANNEL delivers to which players. The static helpers start, kill, corpse and
 * deliveries are shared with the other tests. Since the maps and the delivery log are static,
 * start clears them for every new game. kill hurts the new mob for 1000, so its death, corpse and
 * packets all happen inside that call.
 */
package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zyad.logicsense.BrainHandler.CorpseData;
import zyad.logicsense.ModNetwork.SyncCorpseS2CPacket;

class CorpseTest {
    @TempDir
    Path dir;

    /** A fresh game on a stone floor, with the corpses and packets of earlier games cleared. */
    static StandInGame start(Path dir) {
        StandInGame game = Scenes.startOnFloor(dir, 16);
        // These maps and the delivery log outlive a game, so without clearing them one test would
        // see another's corpses.
        BrainHandler.CORPSES_BY_DIMENSION.clear();
        BrainHandler.BLOOD_MARKERS_BY_DIMENSION.clear();
        ModNetwork.CHANNEL.delivered.clear();
        return game;
    }

    static <T extends LivingEntity> T kill(StandInGame game, EntityType<T> type, double x, double y, double z) {
        return kill(game, game.overworld(), type, x, y, z);
    }

    static <T extends LivingEntity> T kill(StandInGame game, ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T mob = game.spawn(type, level, x, y, z);
        mob.hurt(DamageSource.generic(), 1000);
        return mob;
    }

    static CorpseData corpse(int x, int y, int z) {
        var map = BrainHandler.CORPSES_BY_DIMENSION.get(Level.OVERWORLD);
        // Gives null both when the overworld has no map yet and when no corpse is at that block.
        return map == null ? null : map.get(new BlockPos(x, y, z));
    }

    static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(x, y, z), state);
    }

    @Test
    void aDeathLeavesACorpseAndBloodOnTheFirstGroundBelow() {
        StandInGame game = start(dir);
        kill(game, EntityType.ZOMBIE, 2.5, 70, 2.5);

        // Killed at y 70, the zombie falls to the first ground below, the floor at 63, so its
        // corpse is keyed at (2, 64, 2).
        CorpseData c = corpse(2, 64, 2);
        assertEquals(EntityType.ZOMBIE, c.entityType);
        assertEquals(300, c.lifetime);
        assertEquals(0f, c.yOffset);
        assertArrayEquals(new float[] {0.34f, 0.53f, 0.25f}, new float[] {c.visual.r, c.visual.g, c.visual.b});
        // The blood marker shares the corpse's position and records the victim type.
        assertEquals(EntityType.ZOMBIE, BrainHandler.BLOOD_MARKERS_BY_DIMENSION.get(Level.OVERWORLD).get(c.pos).victimType);
    }

    @Test
    void upkeepExpiresBurnsAndDropsCorpsesAndBreakingTheGroundRemovesOne() {
        StandInGame game = start(dir);
        ServerLevel level = game.overworld();
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 8.5);
        set(level, -4, 66, 0, Blocks.STONE.m_49966_());
        set(level, 6, 66, 0, Blocks.STONE.m_49966_());
        set(level, 6, 63, 0, Blocks.f_50016_.m_49966_());
        // Pigs at x 0, 4 and -6 die on the floor. Those at -4 and 6 die on the stone ledges at y
        // 66, so their corpses start at y 67.
        for (int x : new int[] {0, 4, -6}) kill(game, EntityType.PIG, x + 0.5, 64, 0.5);
        for (int x : new int[] {-4, 6}) kill(game, EntityType.PIG, x + 0.5, 67, 0.5);
        set(level, 4, 64, 0, Blocks.f_50083_.m_49966_());
        set(level, -4, 66, 0, Blocks.f_50016_.m_49966_());
        set(level, 6, 66, 0, Blocks.f_50016_.m_49966_());
        // Breaking the ground under a corpse removes it at once, without waiting for upkeep.
        game.breakBlock(player, new BlockPos(-6, 63, 0));
        assertNull(corpse(-6, 64, 0));

        // After the 20-tick upkeep, the pig on the floor remains and the one at x 4 is gone. The
        // corpse whose ledge was removed reappears on the ground at (-4, 64, 0), and the one at x
        // 6 is gone from y 67.
        game.tick(20);
        assertNotNull(corpse(0, 64, 0));
        assertNull(corpse(4, 64, 0));
        assertNull(corpse(-4, 67, 0));
        assertNotNull(corpse(-4, 64, 0));
        assertNull(corpse(6, 67, 0));
        // Another 300 ticks uses up the 300-tick lifetime on stone, including for the corpse that
        // moved.
        game.tick(300);
        assertNull(corpse(0, 64, 0));
        assertNull(corpse(-4, 64, 0));
    }

    @Test
    void aBrushClearsTheCorpseItIsUsedOn() {
        StandInGame game = start(dir);
        ServerLevel level = game.overworld();
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 3.5);
        ItemStack brush = new ItemStack(Items.BRUSH);
        player.setItemSlot(EquipmentSlot.MAINHAND, brush);
        kill(game, EntityType.PIG, 0.5, 64, 0.5);

        // The click on the ground under the corpse is consumed, the corpse is cleared and the
        // brush takes 1 damage.
        assertEquals(InteractionResult.CONSUME, game.useBlock(player, new BlockPos(0, 63, 0), Direction.UP));
        assertNull(corpse(0, 64, 0));
        assertEquals(1, brush.getDamageValue());
        // The sound plays at y 64.5, the centre height of the corpse block.
        assertTrue(level.playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_271452_ && s.y() == 64.5));
        // Nothing left to clear: the click goes on to the block and the brush is not worn.
        assertEquals(InteractionResult.PASS, game.useBlock(player, new BlockPos(0, 63, 0), Direction.UP));
        assertEquals(1, brush.getDamageValue());
    }

    @Test
    void corpsesAreSyncedToTrackingClientsAndOnLoginAndDimensionChange() {
        StandInGame game = start(dir);
        ServerPlayer steve = game.addPlayer("Steve", 0.5, 64, 8.5);
        kill(game, EntityType.PIG, 0.5, 64, 0.5);
        game.breakBlock(steve, new BlockPos(0, 63, 0));
        set(game.overworld(), 3, 66, 0, Blocks.STONE.m_49966_());
        kill(game, EntityType.PIG, 3.5, 67, 0.5);
        set(game.overworld(), 3, 66, 0, Blocks.f_50016_.m_49966_());
        game.tick(20);
        ServerLevel nether = game.level(Level.NETHER);
        nether.setBlock(new BlockPos(0, 63, 0), Blocks.STONE.m_49966_());
        kill(game, nether, EntityType.PIG, 0.5, 64, 0.5);
        game.addPlayer("Alex", 0.5, 64, 9.5);
        game.changeDimension(steve, Level.NETHER);

        // The ledge pig gives "+3,67,0". Upkeep then adds it at 3,64,0 before removing it from
        // 3,67,0. Alex's login receives only the overworld corpse still standing, and Steve's move
        // to the nether sends him the nether corpse.
        assertEquals(List.of("Steve +0,64,0", "Steve -0,64,0", "Steve -0,63,0", "Steve +3,67,0", "Steve +3,64,0",
                "Steve -3,67,0", "Alex +3,64,0", "Steve +0,64,0"), deliveries());
    }

    @Test
    void groundSearchTakesFullSoftOrSlabGroundWithin20BlocksButNotFluidSnowLavaOrFire() {
        StandInGame game = start(dir);
        ServerLevel level = game.overworld();
        set(level, 0, 63, 0, Blocks.OAK_SLAB.m_49966_());
        set(level, 2, 64, 0, Blocks.WHITE_CARPET.m_49966_());
        set(level, 4, 63, 0, Blocks.WHITE_WOOL.m_49966_());
        set(level, 6, 63, 0, Blocks.f_50335_.m_49966_());
        set(level, -2, 64, 0, Blocks.WATER.m_49966_());
        set(level, -4, 64, 0, Blocks.SNOW.m_49966_());
        set(level, -6, 64, 0, Blocks.f_49991_.m_49966_());
        set(level, -8, 63, 0, Blocks.f_49991_.m_49966_());
        set(level, -10, 64, 0, Blocks.f_50083_.m_49966_());
        // Pigs die on every second column from x -10 to 6 over the blocks set above.
        for (int x = -10; x <= 6; x += 2) kill(game, EntityType.PIG, x + 0.5, 64, 0.5);
        kill(game, EntityType.PIG, 8.5, 82, 0.5);
        kill(game, EntityType.PIG, 10.5, 83, 0.5);

        // The slab lowers the corpse by half a block.
        assertEquals(-0.5f, corpse(0, 64, 0).yOffset);
        // On carpet the corpse sits in the block above, at 1/16 - 1 = -0.9375, and soft ground
        // doubles its lifetime from 300 to 600.
        assertEquals(1 / 16f - 1, corpse(2, 65, 0).yOffset);
        assertEquals(600, corpse(2, 65, 0).lifetime);
        assertEquals(600, corpse(4, 64, 0).lifetime);
        assertEquals(600, corpse(6, 64, 0).lifetime);
        // From y 82 the ground at 63 is found, but from y 83 it is not.
        assertNotNull(corpse(8, 64, 0));
        // The water, snow and blocks set at x -6, -8 and -10 give no corpse, nor does the drop at
        // x 10.
        for (int x : new int[] {10, -2, -4, -6, -8, -10}) assertNull(corpse(x, 64, 0), "x " + x);

        // With this config turned on, a death in the water column at x -2 now leaves a corpse.
        BrainConfig.ALLOW_CORPSES_IN_FLUID_OR_SNOW.set(true);
        kill(game, EntityType.PIG, -1.5, 64, 0.5);
        assertNotNull(corpse(-2, 64, 0));
    }

    @Test
    void lifetimeIsDoubledOnSoftGroundAndCutToAThirdInRainUnderOpenSky() {
        StandInGame game = start(dir);
        ServerLevel level = game.overworld();
        level.setRaining(true);
        set(level, 2, 63, 0, Blocks.WHITE_WOOL.m_49966_());
        set(level, 4, 67, 0, Blocks.STONE.m_49966_());
        for (int x = 0; x <= 4; x += 2) kill(game, EntityType.PIG, x + 0.5, 64, 0.5);

        // Under rain with open sky, the 300 on stone falls to 99 and the 600 on wool falls to 199.
        // The stone overhead at x 4 keeps the full 300.
        assertEquals(99, corpse(0, 64, 0).lifetime);
        assertEquals(199, corpse(2, 64, 0).lifetime);
        assertEquals(300, corpse(4, 64, 0).lifetime);
    }

    @Test
    void corpseVisualsFollowTheDeadTypeSubclassesFirst() {
        StandInGame game = start(dir);
        List<EntityType<? extends LivingEntity>> types = List.of(EntityType.WITHER_SKELETON, EntityType.SKELETON,
                EntityType.BLAZE, EntityType.ZOMBIFIED_PIGLIN, EntityType.CAVE_SPIDER, EntityType.PIG);
        float[][] colours = {{0.15f, 0.15f, 0.15f}, {0.74f, 0.74f, 0.74f}, {0.9f, 0.77f, 0.21f},
                {0.44f, 0.59f, 0.35f}, {0.05f, 0.35f, 0.25f}, {0.6f, 0f, 0f}};
        // Wither skeleton, skeleton and blaze get the debris texture and the other three get none.
        // The zombified piglin's colour differs from the zombie colour in the first test.
        for (int i = 0; i < types.size(); i++) {
            kill(game, types.get(i), 2 * i + 0.5, 64, 0.5);
            BrainHandler.CorpseVisual v = corpse(2 * i, 64, 0).visual;
            assertArrayEquals(colours[i], new float[] {v.r, v.g, v.b}, types.get(i).toString());
            assertEquals(i < 3 ? "logicsense:textures/misc/debris_scatter.png" : null,
                    v.texture == null ? null : v.texture.toString());
        }
    }

    @Test
    void packetsRoundTripEveryFieldAndTheClientFallsBackToPig() {
        StandInGame game = start(dir);
        ServerLevel level = game.overworld();
        ServerPlayer steve = game.addPlayer("Steve", 0.5, 64, 8.5);
        level.setRaining(true);
        set(level, 0, 63, 0, Blocks.OAK_SLAB.m_49966_());
        // Five ticks before the death make its recorded deathTime 5.
        game.tick(5);
        kill(game, EntityType.SKELETON, 0.5, 64, 0.5);

        SyncCorpseS2CPacket p = (SyncCorpseS2CPacket) ModNetwork.CHANNEL.delivered.get(0).message();
        // On a slab in rain, the skeleton corpse carries -0.5 and the 99-tick lifetime.
        assertEquals(List.of(new BlockPos(0, 64, 0), false, 5L, "minecraft:skeleton", 0.74f, 0.74f, 0.74f, -0.5f, 99,
                        "logicsense:textures/misc/debris_scatter.png"),
                List.of(p.pos, p.isRemove, p.deathTime, p.entityTypeId, p.r, p.g, p.b, p.yOffset, p.lifetime, p.texture));

        BlockPos pos = new BlockPos(5, 64, 5);
        // The delivered packet is applied to the map that corpse() reads. The unknown type id
        // falls back to PIG and the visual gets no texture.
        ModNetwork.sendToPlayer(steve, new SyncCorpseS2CPacket(pos, false, 7, "othermod:ghoul", 0.1f, 0.2f, 0.3f, 0, 50, ""));
        CorpseData c = corpse(5, 64, 5);
        assertEquals(EntityType.PIG, c.entityType);
        assertEquals(List.of(7L, 0.1f, 50), List.of(c.deathTime, c.visual.r, c.lifetime));
        assertNull(c.visual.texture);
        // The one-argument constructor builds a removal for that position.
        ModNetwork.sendToPlayer(steve, new SyncCorpseS2CPacket(pos));
        assertNull(corpse(5, 64, 5));
    }

    /** Each delivery as "player +x,y,z" (an add) or "player -x,y,z" (a removal). */
    static List<String> deliveries() {
        // Keeps delivery order, so tests can compare the whole sequence.
        return ModNetwork.CHANNEL.delivered.stream().map(d -> {
            SyncCorpseS2CPacket p = (SyncCorpseS2CPacket) d.message();
            BlockPos pos = p.pos;
            return d.player().getScoreboardName() + (p.isRemove ? " -" : " +") + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
        }).toList();
    }
}
