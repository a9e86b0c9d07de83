// Stand-in for Minecraft's net.minecraft.client.Minecraft, not the real class.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RecordedFrame;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;

import org.joml.Matrix4f;

/**
 * The client singleton. The host sets level and player, calls setupClient once, then renderFrame
 * whenever it wants a frame; each frame's draws are kept in a RecordedFrame.
 */
public class Minecraft {
    /** Reach of the crosshair pick, in blocks. */
    public static final double PICK_RANGE = 20.0;

    private static Minecraft instance;

    public final GameRenderer f_91063_ = new GameRenderer();
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public HitResult f_91077_;
    /** Host: when true, renderFrame first picks the crosshair target (as vanilla does every frame). */
    public boolean autoPick = true;

    private final Window window = new Window(854, 480);
    private final LevelRenderer levelRenderer = new LevelRenderer();
    private RecordedFrame frame = new RecordedFrame();
    private final RenderBuffers renderBuffers = new RenderBuffers(() -> frame);
    private final ItemRenderer itemRenderer = new ItemRenderer(() -> frame);
    private Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new LinkedHashMap<>();
    private int renderTick;

    /**
     * Creates a client on first call, unlike Minecraft, whose getInstance only returns the
     * instance its constructor stored.
     */
    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Host: replaces the singleton with a fresh client (no level, no player, no renderers). */
    public static Minecraft reset() {
        instance = new Minecraft();
        return instance;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public Window getWindow() {
        return window;
    }

    public LevelRenderer levelRenderer() {
        return levelRenderer;
    }

    /** Host: the frame being (or last) rendered. */
    public RecordedFrame currentFrame() {
        return frame;
    }

    @Nullable
    public EntityRenderer<?> getRenderer(EntityType<?> type) {
        return entityRenderers.get(type);
    }

    /** Host: builds the entity renderers and posts EntityRenderersEvent.AddLayers on the mod bus. */
    public void setupClient(IEventBus modBus) {
        entityRenderers = EntityRenderers.createEntityRenderers();
        modBus.post(new EntityRenderersEvent.AddLayers(entityRenderers, new HashMap<>(), null));
    }

    /**
     * Host: renders one frame. Picks the crosshair target, puts the camera at the player's eye, posts
     * the level stages (entities drawn before AFTER_ENTITIES), flushes the buffers, then posts
     * RenderGuiOverlayEvent.Pre/Post for each vanilla overlay in order. Returns the recorded frame.
     */
    public RecordedFrame renderFrame(float partialTick) {
        frame = new RecordedFrame();
        if (autoPick) pick();
        Camera camera = f_91063_.m_109153_();
        if (f_91074_ != null) camera.follow(f_91074_.m_20299_(partialTick));
        frame.cameraPos = camera.m_90583_();
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();

        ClientLevel level = f_91073_;
        if (level != null) {
            PoseStack pose = new PoseStack();
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
                    (float) window.m_85445_() / Math.max(1, window.m_85446_()), 0.05f, 256f);
            Frustum frustum = new Frustum(pose.m_85850_().m_252922_(), projection);
            // Only five stages are posted here, all sharing one pose stack and frustum; Forge also
            // posts stages such as AFTER_CUTOUT_BLOCKS, AFTER_BLOCK_ENTITIES, AFTER_PARTICLES and
            // AFTER_WEATHER.
            postStage(RenderLevelStageEvent.Stage.AFTER_SKY, pose, projection, partialTick, camera, frustum);
            postStage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, pose, projection, partialTick, camera, frustum);
            renderEntities(level, camera, pose, buffers, partialTick);
            postStage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, projection, partialTick, camera, frustum);
            postStage(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, pose, projection, partialTick, camera, frustum);
            postStage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, projection, partialTick, camera, frustum);
            buffers.endBatch();
            frame.levelPoseDepth = pose.depth();
        }

        GuiGraphics gui = new GuiGraphics(frame);
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            NamedGuiOverlay named = overlay.type();
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, gui, partialTick, named))) continue;
            frame.overlays.add(named);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, gui, partialTick, named));
        }
        buffers.endBatch();
        renderTick++;
        return frame;
    }

    private void postStage(RenderLevelStageEvent.Stage stage, PoseStack pose, Matrix4f projection,
                           float partialTick, Camera camera, Frustum frustum) {
        frame.stages.add(stage);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelRenderer, pose, projection,
                renderTick, partialTick, camera, frustum));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void renderEntities(ClientLevel level, Camera camera, PoseStack pose,
                                MultiBufferSource buffers, float partialTick) {
        Vec3 cam = camera.m_90583_();
        for (Entity entity : new ArrayList<>(level.getAllEntities())) {
            if (!(entity instanceof LivingEntity) || entity.isRemoved() || isLocalPlayer(entity)) continue;
            EntityRenderer renderer = entityRenderers.get(entity.m_6095_());
            if (renderer == null) continue;
            // Uses the entity's current position, where vanilla's level renderer interpolates
            // between the old and current position by partialTick.
            Vec3 pos = entity.m_20182_();
            pose.m_85836_();
            pose.m_85837_(pos.f_82479_ - cam.f_82479_, pos.f_82480_ - cam.f_82480_, pos.f_82481_ - cam.f_82481_);
            renderer.render(entity, partialTick, pose, buffers, LevelRenderer.m_109541_(level, entity.m_20183_()));
            pose.m_85849_();
            frame.entities.add(entity);
        }
    }

    private boolean isLocalPlayer(Entity entity) {
        LocalPlayer player = f_91074_;
        return player != null && (entity == player || entity.m_20148_().equals(player.m_20148_()));
    }

    /**
     * Host: sets hitResult from the local player's eye along its view vector: the nearest entity whose
     * box the ray enters within PICK_RANGE and before the first block, else the block hit (or a miss).
     */
    public void pick() {
        LocalPlayer player = f_91074_;
        ClientLevel level = f_91073_;
        if (player == null || level == null) {
            f_91077_ = null;
            return;
        }
        Vec3 eye = player.m_146892_();
        // Reaches PICK_RANGE blocks for both blocks and entities, unlike vanilla, whose pick uses
        // the game mode's reach and a shorter entity reach outside creative.
        Vec3 end = eye.m_82549_(player.m_20252_(1.0f).m_82490_(PICK_RANGE));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        double best = blockHit.m_6662_() == HitResult.Type.MISS ? PICK_RANGE : eye.m_82554_(blockHit.m_82450_());
        Entity bestEntity = null;
        Vec3 bestPoint = null;
        for (Entity entity : new ArrayList<>(level.getAllEntities())) {
            // Entities are skipped here only when removed, the local player or spectators; vanilla
            // also requires isPickable and grows each box by the entity's pick radius.
            if (entity.isRemoved() || isLocalPlayer(entity) || entity == player) continue;
            if (entity instanceof Player p && p.m_5833_()) continue;
            Double t = rayEnters(eye, end, entity.m_20191_());
            if (t == null) continue;
            double dist = t * PICK_RANGE;
            if (dist <= best) {
                best = dist;
                bestEntity = entity;
                bestPoint = eye.m_82549_(end.m_82546_(eye).m_82490_(t));
            }
        }
        f_91077_ = bestEntity != null ? new EntityHitResult(bestEntity, bestPoint) : blockHit;
    }

    /** Fraction (0..1) along from->to where the segment enters the box (0 if it starts inside), or null. */
    @Nullable
    private static Double rayEnters(Vec3 from, Vec3 to, AABB box) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double enter = 0.0, exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (o[i] < min[i] || o[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - o[i]) / d[i];
            double t2 = (max[i] - o[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return null;
        }
        return enter;
    }
}
