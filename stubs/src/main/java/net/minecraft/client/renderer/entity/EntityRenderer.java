// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer, not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer() {
    }

    /** Host: draws the entity; the pose is at the entity's feet, relative to the camera. */
    public void render(T entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
    }
}
