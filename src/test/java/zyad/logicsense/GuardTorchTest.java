package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuardTorchTest {
    @TempDir
    Path dir;

    private static List<BlockPos> lights(ServerLevel level) {
        return level.findBlocks(s -> s.m_60713_(Blocks.f_152480_));
    }

    /** The only light block stands at the guard's head, level 14. */
    private static void assertLit(Mob guard) {
        ServerLevel level = (ServerLevel) guard.m_9236_();
        BlockPos head = guard.m_20183_().m_7494_();
        assertEquals(List.of(head), lights(level));
        assertEquals(14, level.m_8055_(head).m_61143_(LightBlock.f_153657_));
    }

    @Test
    void guardCarriesATorchAtNight() {
        StandInGame game = Scenes.startOnFloor(dir, 12);
        ServerLevel level = game.overworld();
        level.setDayTime(18000);
        // A guard joining in the dark lights up while it stands still.
        Mob guard = game.spawn(EntityType.VINDICATOR, 0.5, 64, 0.5);
        game.tick(30);
        assertLit(guard);
        guard.setPos(5.5, 64, 5.5);
        game.tick(1);
        assertLit(guard);
        level.setRaining(true);
        game.tick(1);
        assertTrue(lights(level).isEmpty());
    }

    @Test
    void torchOnStayAndOffCases() {
        StandInGame game = Scenes.startOnFloor(dir, 12);
        ServerLevel level = game.overworld();
        level.setBlock(new BlockPos(-7, 64, -8), Blocks.f_152480_.m_49966_());
        Mob a = game.spawn(EntityType.VINDICATOR, -7.5, 64, -7.5);
        Mob b = game.spawn(EntityType.PILLAGER, 8.5, 64, -7.5);
        Mob c = game.spawn(EntityType.VINDICATOR, -7.5, 64, 8.5);
        Mob d = game.spawn(EntityType.VINDICATOR, 8.5, 64, 8.5);
        Mob e = game.spawn(EntityType.VINDICATOR, 0.5, 64, 0.5);
        game.spawn(EntityType.ZOMBIE, 0.5, 64, 8.5);
        game.tick(1);
        // A stray light next to a joining guard is gone after the next server tick.
        assertTrue(lights(level).isEmpty());

        level.setDayTime(18000);
        AdditionsConfig.ENABLE_TORCH_GUARD.set(false);
        game.tick(10);
        assertTrue(lights(level).isEmpty());
        AdditionsConfig.ENABLE_TORCH_GUARD.set(true);
        game.tick(10);
        assertEquals(5, lights(level).size());
        // Its own light (13 at the feet) never counts as daylight.
        game.tick(80);
        assertEquals(5, lights(level).size());

        // Upper half in water, death and leaving put the light out at once.
        level.setBlock(a.m_20183_(), Blocks.WATER.m_49966_());
        b.hurt(DamageSource.generic(), 1000);
        c.m_146870_();
        assertEquals(3, lights(level).size());
        level.setBlock(b.m_20183_().m_122029_(), Blocks.f_152480_.m_49966_());
        level.setBlock(c.m_20183_().m_122024_(), Blocks.f_152480_.m_49966_());
        game.tick(1);
        // A's light goes on the next tick; the strays beside the dead and the gone guard are cleared.
        assertEquals(Set.of(d.m_20183_().m_7494_(), e.m_20183_().m_7494_()), Set.copyOf(lights(level)));
        // The dying guard still ticks until its body goes, but never lights up again.
        game.tick(15);
        assertEquals(Set.of(d.m_20183_().m_7494_(), e.m_20183_().m_7494_()), Set.copyOf(lights(level)));

        // Daylight puts the light out within 40 ticks; night turns it on again.
        level.setDayTime(1000);
        game.tick(40);
        assertTrue(lights(level).isEmpty());
        level.setDayTime(18000);
        game.tick(10);
        assertEquals(2, lights(level).size());
        // Saving removes the light blocks: the guards light up again on their next check, standing
        // still or moving; unloading the level puts them out.
        game.saveLevels();
        assertTrue(lights(level).isEmpty());
        game.tick(10);
        assertEquals(Set.of(d.m_20183_().m_7494_(), e.m_20183_().m_7494_()), Set.copyOf(lights(level)));
        e.setPos(2.5, 64, 0.5);
        game.tick(1);
        assertEquals(Set.of(d.m_20183_().m_7494_(), e.m_20183_().m_7494_()), Set.copyOf(lights(level)));
        game.unloadLevel(level);
        assertTrue(lights(level).isEmpty());
    }

    @Test
    void darknessAndGuardRules() {
        StandInGame game = Scenes.startOnFloor(dir, 12);
        ServerLevel level = game.overworld();
        level.setDayTime(18000);
        Mob vex = game.spawn(EntityType.VEX, 0.5, 64, 0.5);
        assertTrue(LogicSenseLib.isEligibleTorchGuard(vex));
        assertFalse(LogicSenseLib.isEligibleTorchGuard(game.spawn(EntityType.EVOKER, 5.5, 64, 5.5)));
        // Glowstone (15) d blocks away gives 15 - d at the feet: on at 7 or less, stays on to 13.
        int[][] distanceOnStay = {{8, 1, 1}, {7, 0, 1}, {2, 0, 1}, {1, 0, 0}};
        for (int[] c : distanceOnStay) {
            BlockPos glow = new BlockPos(-c[0], 64, 0);
            level.setBlock(glow, Blocks.GLOWSTONE.m_49966_());
            assertEquals(c[1] == 1, LogicSenseLib.shouldTurnOnTorch(vex), "on " + c[0]);
            assertEquals(c[2] == 1, LogicSenseLib.shouldStayOnTorch(vex), "stay " + c[0]);
            level.setBlock(glow, Blocks.f_50016_.m_49966_());
        }
    }
}
