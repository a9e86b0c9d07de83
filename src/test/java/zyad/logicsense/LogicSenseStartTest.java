package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogicSenseStartTest {
    @TempDir
    Path dir;

    @Test
    void loadsConfigsAndRegistriesThroughTheStartClass() throws Exception {
        Path config = dir.resolve("config/logicsense");
        Files.createDirectories(config);
        // Written before the start so that these values replace the defaults; every other key
        // keeps its default.
        Files.writeString(config.resolve("hearing.toml"), "[hearing.radii]\nfootstepRadius = 4.0\n");
        Files.writeString(config.resolve("additions.toml"), "[additions.backstab]\nbackstabDamageMultiplier = 0.5\n");

        StandInGame game = StandInGame.start(dir);

        assertInstanceOf(LogicSense.class, game.mod.getMod());
        for (String name : List.of("additions", "brain", "vision", "hearing", "smelling")) {
            // All five files exist afterward, although only hearing and additions were written by
            // the test.
            assertTrue(Files.exists(config.resolve(name + ".toml")), name);
        }
        assertTrue(Files.readString(config.resolve("vision.toml")).contains("glassVisionMode"));
        assertEquals(4.0, HearingConfig.FOOTSTEP_RADIUS.get());
        assertEquals(5.0, AdditionsConfig.BACKSTAB_DAMAGE_MULTIPLIER.get());
        assertEquals("logicsense:alert_illager", ModSounds.ALERT_ILLAGER.get().m_11660_().toString());
        assertEquals("logicsense:silent_sprint",
                ForgeRegistries.ENCHANTMENTS.getKey(SilentSprintHandler.SILENT_SPRINT.get()).toString());
    }

    @Test
    void hostEventsReachTheInstanceAndSubscriberHandlers() {
        StandInGame game = Scenes.startOnFloor(dir, 10);
        ServerLevel level = game.overworld();

        // EntityJoinLevelEvent reaches VisionHandler, an @Mod.EventBusSubscriber class.
        Pillager pillager = game.spawn(EntityType.PILLAGER, 5.5, 64, 5.5);
        // The goal is added when the pillager joins the level, with no ticks needed.
        assertTrue(pillager.f_21345_.m_148105_().stream()
                .anyMatch(g -> g.m_26015_() instanceof VisionHandler.TacticalStealthLookGoal));

        // ProjectileImpactEvent reaches the registered AdditionsHandler: the arrow breaks the glass.
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 0.5);
        BlockPos glass = new BlockPos(0, 65, -4);
        level.setBlock(glass, Blocks.f_50058_.m_49966_());
        Arrow arrow = new Arrow(level, player);
        // The arrow is not repositioned, so it leaves from the player and flies toward -z,
        // reaching the glass at z -4 within the 10 ticks.
        arrow.shoot(new Vec3(0, 0, -1), 1.5f);
        level.m_7967_(arrow);
        game.tick(10);
        assertTrue(level.m_8055_(glass).m_60795_());

        // LivingAttackEvent reaches the registered TouchHandler: hit from behind a wall, the zombie
        // goes to look.
        level.fill(new BlockPos(-3, 64, 6), new BlockPos(3, 66, 6), Blocks.STONE.m_49966_());
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, 8.5);
        player.attack(zombie);
        // The wall at z 6 stands between the player and the zombie, and the behavior is set by the
        // attack itself, before any tick.
        assertEquals("TOUCH_RECON", zombie.getPersistentData().m_128461_("ActiveBehavior"));
    }
}
