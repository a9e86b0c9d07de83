/*
 * Tests how a mob reacts on seeing another mob die in front of it, judged by the "ActiveBehavior"
 * string in its persistent data after its periodic check. Each case starts a game through
 * CorpseTest.start and spawns an observer. It lines the observer's check up with the next tick
 * using readyToCheck, kills a victim with CorpseTest.kill, then ticks once so the check sees the
 * death. The golem cases keep ticking and follow "ls_investigatePhase" until the behaviour returns
 * to IDLE.
 */
package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;
import static zyad.logicsense.CorpseTest.kill;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.StandInGame;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BloodTest {
    @TempDir
    Path dir;

    /** A fresh game past its first second (alerts keep a 20-tick spacing from game time 0). */
    StandInGame start() {
        StandInGame game = CorpseTest.start(dir);
        // Lays stone at y 63 out to x 210, so the observers that reaction spawns at x 40 to 200
        // have ground under them.
        game.overworld().fill(new BlockPos(16, 63, -16), new BlockPos(210, 63, 16), Blocks.STONE.m_49966_());
        game.tick(40);
        return game;
    }

    /**
     * Ticks until the mob's blood check (every 20 ticks, phase set by its id) comes with the next
     * tick, then turns it to face yaw, so that no random look turns it away before the check.
     */
    static void readyToCheck(StandInGame game, Mob mob, float yaw) {
        while ((mob.f_19797_ + 1) % 20 != Math.abs(mob.m_19879_()) % 20) game.tick();
        // With an id of 45 the loop stops when f_19797_ is 4, 24, 44 and so on, one tick before
        // the check. Turning only after the loop means the facing is set just before that tick.
        // The position is kept and the pitch becomes 0.
        mob.m_7678_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), yaw, 0);
    }

    static String state(Mob mob) {
        // Mobs that never took on a behaviour read as "", which the negative cases below expect.
        return mob.getPersistentData().m_128461_("ActiveBehavior");
    }

    /** A fresh observer at (x, 0) facing yaw sees a victim die dz blocks ahead: its state after its check. */
    static String reaction(StandInGame game, int x, EntityType<? extends Mob> observer, float yaw,
                           EntityType<? extends Mob> victim, int dz) {
        Mob mob = game.spawn(observer, x + 0.5, 64, 0.5);
        readyToCheck(game, mob, yaw);
        // With yaw 0 the observer looks toward +z, so the victim dies dz blocks straight ahead.
        kill(game, victim, x + 0.5, 64, dz + 0.5);
        game.tick();
        return state(mob);
    }

    @Test
    void aVillagerThatSeesVillagerBloodFleesAndAlertsAnother() {
        StandInGame game = start();
        Mob seer = game.spawn(EntityType.VILLAGER, 0.5, 64, 0.5);
        Mob listener = game.spawn(EntityType.VILLAGER, 0.5, 64, -4.5); // too far to see the blood
        readyToCheck(game, seer, 0);
        kill(game, EntityType.VILLAGER, 0.5, 64, 6.5);
        game.tick();

        CompoundTag data = seer.getPersistentData();
        assertEquals("PANIC_FLEE", state(seer));
        // The stored danger point is the victim's z of 6.5 with y 64.1, just above the floor top
        // at 64.
        assertEquals(6.5, data.m_128459_("ls_dangerZ"));
        assertEquals(64.1, data.m_128459_("ls_dangerY"), 1e-9);
        // The listener never saw the blood, so only the seer's alert can have put it in
        // PANIC_FLEE.
        assertEquals("PANIC_FLEE", state(listener));
    }

    @Test
    void aGolemWalksToVillagerBloodLooksScansAndThenIgnoresIt() {
        StandInGame game = start();
        Mob golem = game.spawn(EntityType.IRON_GOLEM, 0.5, 64, 0.5);
        Mob villager = game.spawn(EntityType.VILLAGER, 0.5, 64, -4.5);
        readyToCheck(game, golem, 0);
        kill(game, EntityType.VILLAGER, 0.5, 64, 8.5);
        game.tick();
        // The golem investigates instead of fleeing, while the villager behind it is alerted in
        // the same tick.
        assertEquals("CORPSE_CHECK", state(golem));
        assertEquals("PANIC_FLEE", state(villager));

        CompoundTag data = golem.getPersistentData();
        // Waits at most 200 ticks for phase 1, the arrival at the blood.
        for (int t = 0; t < 200 && data.m_128451_("ls_investigatePhase") != 1; t++) game.tick();
        // On arrival the golem is within the bound of 4 of the blood point (0.5, 64.1, 8.5).
        assertTrue(golem.m_20275_(0.5, 64.1, 8.5) <= 4);
        game.tick(20);
        assertEquals(2, data.m_128451_("ls_investigatePhase"));
        game.tick(100);
        assertEquals("IDLE", state(golem));
        // A fresh check with the corpse still present, as the last assertion shows, must not
        // restart the investigation.
        readyToCheck(game, golem, 0);
        game.tick();
        assertEquals("IDLE", state(golem));
        assertNotNull(CorpseTest.corpse(0, 64, 8));
    }

    @Test
    void aGolemThatNeverReachesTheBloodIsIdleWhenItsPursuitRunsOut() {
        StandInGame game = start();
        Mob golem = game.spawn(EntityType.IRON_GOLEM, 0.5, 64, 0.5);
        golem.m_21051_(Attributes.MOVEMENT_SPEED).m_22100_(0); // its paths are never walked
        readyToCheck(game, golem, 0);
        kill(game, EntityType.VILLAGER, 0.5, 64, 8.5);
        game.tick();
        assertEquals("CORPSE_CHECK", state(golem));
        // Ticks for at most 400 ticks, stopping as soon as the behaviour leaves CORPSE_CHECK.
        for (int t = 0; t < 400 && state(golem).equals("CORPSE_CHECK"); t++) game.tick();
        assertEquals("IDLE", state(golem));
        assertEquals(0, golem.getPersistentData().m_128451_("ls_investigatePhase"), "it never got there");
    }

    @Test
    void bloodCountsOnlyForAlliesWithinRangeViewAndClearSight() {
        StandInGame game = start();
        // Builds a wall at z 3 across x 198 to 202, between the observer at x 200 and its victim 6
        // blocks ahead.
        game.overworld().fill(new BlockPos(198, 64, 3), new BlockPos(202, 66, 3), Blocks.STONE.m_49966_());

        // Observers are 40 blocks apart, so none sees another case's death. Zombie-zombie and
        // vindicator-pillager count as allies. The golem does not ally with a pillager. The
        // villager facing 180 has the victim behind it. A victim 10 blocks away is out of range.
        // The last villager's view is blocked by the wall.
        assertEquals("CORPSE_CHECK", reaction(game, 0, EntityType.ZOMBIE, 0, EntityType.ZOMBIE, 6));
        assertEquals("CORPSE_CHECK", reaction(game, 40, EntityType.VINDICATOR, 0, EntityType.PILLAGER, 6));
        assertEquals("", reaction(game, 80, EntityType.IRON_GOLEM, 0, EntityType.PILLAGER, 6));
        assertEquals("", reaction(game, 120, EntityType.VILLAGER, 180, EntityType.VILLAGER, 6));
        assertEquals("", reaction(game, 160, EntityType.VILLAGER, 0, EntityType.VILLAGER, 10));
        assertEquals("", reaction(game, 200, EntityType.VILLAGER, 0, EntityType.VILLAGER, 6));
    }
}
