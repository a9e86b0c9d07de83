// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer, not the real class.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RecordedFrame;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/** Draws no geometry: records each item draw with a copy of the current pose matrix. */
public class ItemRenderer {
    private final Supplier<RecordedFrame> frame;

    public ItemRenderer(Supplier<RecordedFrame> frame) {
        this.frame = frame;
    }

    /**
     * The buffers and level arguments go unused here, while the game's renderStatic writes the
     * item's quads into buffers.
     */
    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack pose, MultiBufferSource buffers, Level level, int packedLight,
                          int packedOverlay, int seed) {
        if (stack == null || stack.m_41619_()) return;
        frame.get().items.add(new RecordedFrame.ItemDraw(entity, stack, context, leftHand,
                new Matrix4f(pose.m_85850_().m_252922_()), packedLight, packedOverlay, seed));
    }
}
