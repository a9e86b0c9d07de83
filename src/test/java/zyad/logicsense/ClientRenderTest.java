/*
 * Renders frames from a test game holding a player through StandInGame.renderFrame and checks what
 * the recorded frame holds. It covers the crosshair mark shown when a sword holder looks at a
 * mob's back, puddle quads for corpses, items drawn on guards' bodies by GuardTorchLayer, and a
 * villager's model part poses when crouching and standing. Recorded vertex positions are relative
 * to frame.cameraPos, so comparisons with world blocks add the camera position back.
 */
package zyad.logicsense;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RecordedFrame;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zyad.logicsense.client.GuardTorchLayer;

class ClientRenderTest {
    @TempDir
    Path dir;

    @Test
    void backstabMarkShowsBehindAMobOnly() {
        StandInGame game = Scenes.startOnFloor(dir, 8);
        ServerPlayer player = game.addPlayer("Steve", 0.5, 64, 0.5);
        player.m_7678_(0.5, 64, 0.5, 180f, 0f); // looks north
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // The zombie stands two blocks north and faces the same way as the player, so the player
        // sees its back.
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.5, 64, -1.5);
        zombie.m_7678_(0.5, 64, -1.5, 180f, 0f);

        // The two rects are an 11-by-1 bar and a 1-by-11 bar crossing at (426.5, 239.5).
        assertEquals(List.of(new RecordedFrame.Rect(421, 239, 432, 240, 0xFFFF0000),
                new RecordedFrame.Rect(426, 234, 427, 245, 0xFFFF0000)), game.renderFrame().rects);
        zombie.m_7678_(0.5, 64, -1.5, 0f, 0f); // faces the player
        // Once the zombie faces the player, the mark disappears.
        assertTrue(game.renderFrame().rects.isEmpty());
        zombie.m_146870_(); // nothing under the crosshair
        assertTrue(game.renderFrame().rects.isEmpty());
    }

    @Test
    void corpsesOfThePlayersDimensionAreDrawnAsLitPuddles() {
        StandInGame game = Scenes.startOnFloor(dir, 8);
        ServerLevel nether = game.level(Level.NETHER);
        // Gives the nether zombie ground to die on, so it leaves a corpse in a dimension the
        // player is not in.
        nether.fill(new BlockPos(4, 63, 4), new BlockPos(6, 63, 6), Blocks.STONE.m_49966_());
        ServerLevel level = game.overworld();
        // With day time 18000 set, the torch beside the skeleton's corpse gives its puddle a
        // different light value than the zombie's.
        level.setDayTime(18000);
        level.setBlock(new BlockPos(-3, 64, 4), Blocks.TORCH.m_49966_()); // beside the skeleton's corpse
        game.addPlayer("Steve", 0.5, 64, 0.5);
        // Each hurt for 100 kills outright. The zombie's corpse lands in block (2, 64, 2), the
        // skeleton's in (-3, 64, 3) and the nether zombie's in (5, 64, 5).
        game.spawn(EntityType.ZOMBIE, 2.5, 64, 2.5).hurt(DamageSource.generic(), 100);
        game.spawn(EntityType.SKELETON, -2.5, 64, 3.5).hurt(DamageSource.generic(), 100);
        game.spawn(EntityType.ZOMBIE, nether, 5.5, 64, 5.5).hurt(DamageSource.generic(), 100);

        RecordedFrame frame = game.renderFrame();
        List<RecordedFrame.Quad> blood = puddlesAround(frame, "blood_puddle", 2, 2);
        List<RecordedFrame.Quad> debris = puddlesAround(frame, "debris_scatter", -3, 3);
        assertEquals(1, blood.size());
        assertEquals(1, debris.size());
        // The nether corpse is not drawn, because the player is in the overworld.
        assertTrue(puddlesAround(frame, "blood_puddle", 5, 5).isEmpty());
        RecordedFrame.Vertex v = blood.get(0).vertices().get(0);
        // The puddle lies 0.025 above the floor top at 64.
        assertEquals(64.025, v.y() + frame.cameraPos.f_82480_, 1e-4);
        assertEquals(0.8, Math.abs(blood.get(0).vertices().get(2).x() - v.x()), 1e-4);
        // The bytes match the zombie corpse colour (0.34, 0.53, 0.25) times 255, rounded down:
        // 86.7 gives 86, 135.15 gives 135 and 63.75 gives 63.
        assertEquals(List.of(86, 135, 63, 255), List.of(v.red(), v.green(), v.blue(), v.alpha()));
        // The skeleton colour of 0.74 times 255 is 188.7, so each channel reads 188.
        assertEquals(List.of(188, 188, 188), List.of(debris.get(0).vertices().get(0).red(),
                debris.get(0).vertices().get(0).green(), debris.get(0).vertices().get(0).blue()));
        // Each puddle's light is sampled at its own corpse block.
        assertEquals(LevelRenderer.m_109541_(level, new BlockPos(2, 64, 2)), v.light());
        assertEquals(LevelRenderer.m_109541_(level, new BlockPos(-3, 64, 3)), debris.get(0).vertices().get(0).light());
        assertNotEquals(v.light(), debris.get(0).vertices().get(0).light());

        // Logging out must leave the client corpse map empty.
        game.logout();
        assertTrue(BrainHandler.CORPSES_BY_DIMENSION.isEmpty());
    }

    /** Quads with the texture whose corners lie inside block (x, 64, z). */
    private static List<RecordedFrame.Quad> puddlesAround(RecordedFrame frame, String texture, int x, int z) {
        // Builds the render type for the mod texture at textures/misc/<texture>.png, which is the
        // key for the quads the frame recorded.
        RenderType type = RenderType.m_110473_(new ResourceLocation("logicsense", "textures/misc/" + texture + ".png"));
        return frame.quadsOf(type).stream().filter(q -> q.vertices().stream().allMatch(v -> {
            double wx = v.x() + frame.cameraPos.f_82479_, wz = v.z() + frame.cameraPos.f_82481_;
            // The bounds are strict, so all four corners must fall inside the open square of the
            // block.
            return wx > x && wx < x + 1 && wz > z && wz < z + 1;
        })).toList();
    }

    @Test
    void guardsWithTheirLightOnCarryATorchOnTheBody() {
        StandInGame game = Scenes.startOnFloor(dir, 8);
        ServerLevel level = game.overworld();
        // The glowstone stands beside the vindicator spawned at (6.5, 64, 6.5).
        level.setBlock(new BlockPos(7, 64, 6), Blocks.GLOWSTONE.m_49966_());
        LivingEntity pillager = game.spawn(EntityType.PILLAGER, 2.5, 64, 2.5);
        LivingEntity vex = game.spawn(EntityType.VEX, -2.5, 64, -2.5);
        LivingEntity lit = game.spawn(EntityType.VINDICATOR, 6.5, 64, 6.5); // beside the glowstone
        // One tick runs before night is set and ten more after, before the player joins and a
        // frame is drawn.
        game.tick();
        level.setDayTime(18000);
        game.tick(10);
        game.addPlayer("Steve", 0.5, 64, 0.5);

        // Only the vindicator renderer is expected to carry a GuardTorchLayer. The zombie renderer
        // has no layers at all.
        assertTrue(((LivingEntityRenderer<?, ?>) Minecraft.m_91087_().getRenderer(EntityType.VINDICATOR))
                .layers().stream().anyMatch(l -> l instanceof GuardTorchLayer));
        assertTrue(((LivingEntityRenderer<?, ?>) Minecraft.m_91087_().getRenderer(EntityType.ZOMBIE)).layers().isEmpty());
        RecordedFrame frame = game.renderFrame();
        // Only the pillager and the vex get an item drawn, in that order. The lit vindicator gets
        // none, though it is still rendered.
        assertEquals(List.of(pillager, vex), frame.items.stream().map(RecordedFrame.ItemDraw::entity).toList());
        // Relative to the body part, the item is moved, flipped half a turn about X and scaled to
        // 0.38.
        Matrix4f expected = new Matrix4f().translate(-0.31f, 0.6f, -0.02f)
                .rotateX((float) Math.PI).scale(0.38f);
        for (RecordedFrame.ItemDraw draw : frame.items) {
            assertSame(Items.f_42000_, draw.stack().m_41720_());
            assertEquals(ItemDisplayContext.FIXED, draw.context());
            assertEquals(15728880, draw.light());
            Matrix4f body = new Matrix4f(frame.modelOf(draw.entity()).parts().get("body").pose());
            // Multiplying the inverse of the body pose by the item pose leaves only the item's
            // offset in the body's space.
            assertTrue(body.invert().mul(draw.pose()).equals(expected, 1e-4f), draw.entity().toString());
        }
        assertNotNull(frame.modelOf(lit));
    }

    @Test
    void crouchingVillagerTakesTheCrouchPose() {
        StandInGame game = Scenes.startOnFloor(dir, 8);
        game.addPlayer("Steve", 0.5, 64, 0.5);
        Villager villager = game.spawn(EntityType.VILLAGER, 0.5, 64, 3.5);
        // The 10 set here shows up on the head as 10 degrees in radians.
        villager.m_146926_(10f);
        villager.m_20124_(Pose.CROUCHING);
        Map<String, RecordedFrame.PartPose> parts = game.renderFrame().modelOf(villager).parts();
        // Crouching lowers the body by 3 and moves it 1 forward with a tilt of 0.35. The head adds
        // 0.2 to its tilt, the arms move to (4.5, -2.5) with -0.4, and both legs move 2 back.
        assertPart(parts.get("body"), 3f, -1f, 0.35f);
        assertPart(parts.get("head"), 3f, -1f, 10f * 0.017453292f + 0.2f);
        assertPart(parts.get("arms"), 4.5f, -2.5f, -0.4f);
        assertPart(parts.get("left_leg"), 12f, 2f, 0f);
        assertPart(parts.get("right_leg"), 12f, 2f, 0f);

        villager.m_20124_(Pose.STANDING);
        parts = game.renderFrame().modelOf(villager).parts();
        // Standing returns the body to zero, the arms to (2, -1) with -0.75 and the legs to z 0.
        assertPart(parts.get("body"), 0f, 0f, 0f);
        assertPart(parts.get("head"), 0f, 0f, 10f * 0.017453292f);
        assertPart(parts.get("arms"), 2f, -1f, -0.75f);
        assertPart(parts.get("left_leg"), 12f, 0f, 0f);
    }

    private static void assertPart(RecordedFrame.PartPose part, float y, float z, float xRot) {
        // Compares only y, z and xRot, within 1e-5.
        assertArrayEquals(new float[] {y, z, xRot}, new float[] {part.y(), part.z(), part.xRot()}, 1e-5f);
    }
}
