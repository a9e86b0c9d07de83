package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Scene helpers for the hearing, smelling, touch and explosion tests. */
final class Senses {
    private Senses() {
    }

    /** Writes config files (name, toml, name, toml...) and starts the game on a stone floor. */
    static StandInGame start(Path dir, String... configs) {
        try {
            Path config = Files.createDirectories(dir.resolve("config/logicsense"));
            for (int i = 0; i < configs.length; i += 2) {
                Files.writeString(config.resolve(configs[i] + ".toml"), configs[i + 1]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Scenes.startOnFloor(dir, 24);
    }

    /** A closed stone box around (-13.5, 64, 0.5), to hide a player in. */
    static Vec3 stoneBox(ServerLevel level) {
        level.fill(new BlockPos(-16, 63, -2), new BlockPos(-12, 67, 2), Blocks.STONE.m_49966_());
        level.fill(new BlockPos(-15, 64, -1), new BlockPos(-13, 66, 1), Blocks.f_50016_.m_49966_());
        return new Vec3(-13.5, 64, 0.5);
    }

    static String ab(Mob mob) {
        return mob.getPersistentData().m_128461_("ActiveBehavior");
    }

    static int hs(Mob mob) {
        return mob.getPersistentData().m_128451_("HearState");
    }

    /** Invisible, so that only the senses under test notice it. */
    static <T extends LivingEntity> T hide(T entity) {
        entity.addEffect(new MobEffectInstance(MobEffects.f_19609_, 100000));
        return entity;
    }

    static void until(StandInGame game, int maxTicks, BooleanSupplier done) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) game.tick();
        assertTrue(done.getAsBoolean(), "not within " + maxTicks + " ticks");
    }
}
