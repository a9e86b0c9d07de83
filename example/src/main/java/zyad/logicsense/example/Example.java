package zyad.logicsense.example;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Does the host's part: starts the stand-in game with the mod, lets a player break a block near a
 * pillager and prints what the pillager made of the noise.
 */
public class Example {
    public static void main(String[] args) {
        StandInGame game = StandInGame.start(Path.of(args.length > 0 ? args[0] : "example/run"));
        ServerLevel level = game.overworld();
        level.fill(new BlockPos(-12, 63, -12), new BlockPos(20, 63, 12), Blocks.STONE.m_49966_());
        // A wall hides the player from the pillager; the way around it is open.
        level.fill(new BlockPos(4, 64, -10), new BlockPos(4, 66, 10), Blocks.STONE.m_49966_());
        BlockPos block = new BlockPos(1, 64, 2);
        level.setBlock(block, Blocks.DIRT.m_49966_());

        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 0.5);
        Pillager pillager = game.spawn(EntityType.PILLAGER, 8.5, 64, 0.5);
        game.tick(20);
        game.breakBlock(player, block);
        game.tick(40);

        CompoundTag data = pillager.getPersistentData();
        System.out.println("Pillager ActiveBehavior: " + data.m_128461_("ActiveBehavior"));
        System.out.println("Pillager HearState: " + data.m_128451_("HearState")
                + (data.m_128471_("BornLazy") ? " (born lazy)" : ""));
        System.out.println("Sounds played: " + level.playedSounds.size());
        for (Level.PlayedSound sound : level.playedSounds) {
            System.out.printf("Sound: %s at (%.1f, %.1f, %.1f)%n", sound.sound().m_11660_(), sound.x(), sound.y(), sound.z());
        }
    }
}
