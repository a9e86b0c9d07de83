package zyad.logicsense;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

/**
 * Starts the stand-in game with the mod and lays the stone floor (top at y 64) that most scenes
 * stand on.
 */
final class Scenes {
    private Scenes() {
    }

    static StandInGame startOnFloor(Path dir, int radius) {
        StandInGame game = StandInGame.start(dir);
        ServerLevel level = game.overworld();
        level.fill(new BlockPos(-radius, 63, -radius), new BlockPos(radius, 63, radius), Blocks.STONE.m_49966_());
        return game;
    }
}
