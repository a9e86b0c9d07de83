/*
 * Draws a flat colored quad at every corpse position that BrainHandler stores for the player's
 * current dimension, once per frame after translucent blocks. It also empties that shared map on
 * client logout. The render handler shifts the pose by the negated camera position, then, for each
 * entry, nests a second shift to the block position and hands the quad to renderPuddle. The render
 * types it uses are collected in a set, and each one is passed to the buffer source's m_109912_
 * after the loop.
 */
package zyad.logicsense.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

import zyad.logicsense.BrainHandler;

@Mod.EventBusSubscriber(modid = "logicsense", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CorpseRenderer {

    private static final ResourceLocation BLOOD_TEXTURE = new ResourceLocation("logicsense", "textures/misc/blood_puddle.png");

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Forge fires this event once per stage each frame; without this filter the puddles would
        // be drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;

        // Only fetch corpses for the dimension the player is currently in
        Map<BlockPos, BrainHandler.CorpseData> dimensionCorpses = BrainHandler.CORPSES_BY_DIMENSION.get(level.m_46472_());
        // Returns before any pose change, so no pose calls are left unmatched.
        if (dimensionCorpses == null || dimensionCorpses.isEmpty()) return;

        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

        // Paired with the final m_85849_; the per-entry pair inside the loop nests within this
        // one.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        Set<RenderType> usedRenderTypes = new HashSet<>();

        // Render one puddle per corpse position
        for (Map.Entry<BlockPos, BrainHandler.CorpseData> entry : dimensionCorpses.entrySet()) {
            BlockPos pos = entry.getKey();
            BrainHandler.CorpseData data = entry.getValue();

            // The skip comes before the per-entry m_85836_, so skipped entries leave the pose
            // calls balanced.
            if (data == null || data.visual == null) continue;

            poseStack.m_85836_();
            // Example: a corpse at block y 64 with yOffset 0.0 is drawn at height 64.025.
            poseStack.m_85837_(pos.m_123341_(), pos.m_123342_() + 0.025 + data.yOffset, pos.m_123343_());

            // A corpse without its own texture falls back to the blood puddle texture.
            ResourceLocation currentTexture = (data.visual.texture != null) ? data.visual.texture : BLOOD_TEXTURE;
            RenderType renderType = RenderType.m_110473_(currentTexture);
            // The set keeps one entry per equal render type, so corpses that share a texture cause
            // a single m_109912_ call.
            usedRenderTypes.add(renderType);

            renderPuddle(poseStack, bufferSource, currentTexture, data.visual.r, data.visual.g, data.visual.b, level, pos);
            poseStack.m_85849_();
        }

        for (RenderType type : usedRenderTypes) {
            bufferSource.m_109912_(type);
        }
        poseStack.m_85849_();
    }

    // Clears the map when the player leaves a world
    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the entries of all dimensions, not only the current one, so corpses from one
        // world cannot show after joining another.
        BrainHandler.CORPSES_BY_DIMENSION.clear();
    }

    private static void renderPuddle(PoseStack pose, MultiBufferSource buffer, ResourceLocation tex, float r, float g, float b, Level level, BlockPos pos) {
        // Requests a vertex consumer for the same render type the caller added to its set, so the
        // later m_109912_ covers these vertices.
        VertexConsumer builder = buffer.m_6299_(RenderType.m_110473_(tex));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        float minX = 0.1f, maxX = 0.9f, minZ = 0.1f, maxZ = 0.9f;
        float y = 0.0f;

        int alpha = 255; // Keep it completely opaque for solid blood colors
        // The color floats are scaled and truncated; for example, 0.5 gives 127 and 1.0 gives 255.
        int red   = (int)(r * 255);
        int green = (int)(g * 255);
        int blue  = (int)(b * 255);

        // Computed for each puddle from the level and the corpse's block position, so puddles in
        // different blocks can get different light values.
        int packedLight = LevelRenderer.m_109541_(level, pos);
        int packedOverlay = 0;

        // Exact 90-degree flat plane coordinates. DO NOT CHANGE THESE.
        builder.m_252986_(matrix, minX, y, maxZ).m_6122_(red, green, blue, alpha).m_7421_(0f, 1f).m_86008_(packedOverlay).m_85969_(packedLight).m_5601_(0f, 1f, 0f).m_5752_();
        // The corners run (minX,maxZ), (maxX,maxZ), (maxX,minZ), (minX,minZ), and each gets the
        // matching 0/1 pair through m_7421_. The image therefore maps corner to corner over an
        // 0.8-block square inset 0.1 from each edge.
        builder.m_252986_(matrix, maxX, y, maxZ).m_6122_(red, green, blue, alpha).m_7421_(1f, 1f).m_86008_(packedOverlay).m_85969_(packedLight).m_5601_(0f, 1f, 0f).m_5752_();
        builder.m_252986_(matrix, maxX, y, minZ).m_6122_(red, green, blue, alpha).m_7421_(1f, 0f).m_86008_(packedOverlay).m_85969_(packedLight).m_5601_(0f, 1f, 0f).m_5752_();
        builder.m_252986_(matrix, minX, y, minZ).m_6122_(red, green, blue, alpha).m_7421_(0f, 0f).m_86008_(packedOverlay).m_85969_(packedLight).m_5601_(0f, 1f, 0f).m_5752_();
    }
}
