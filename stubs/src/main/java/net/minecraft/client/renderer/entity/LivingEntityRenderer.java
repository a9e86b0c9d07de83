// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer, not the real class.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Turns the pose to the body yaw, runs the model's setupAnim, records the model, then runs each layer. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();
    protected final float shadowRadius;

    public LivingEntityRenderer(M model, float shadowRadius) {
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    /** Host: the layers added so far, in order. */
    public List<RenderLayer<T, M>> layers() {
        return layers;
    }

    @Override
    public void render(T entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        float bodyYaw = entity.f_20883_;
        float netHeadYaw = Mth.m_14177_(entity.f_20885_ - bodyYaw);
        float headPitch = entity.m_146909_();
        float ageInTicks = entity.f_19797_ + partialTick;
        float limbSwing = 0f;
        float limbSwingAmount = 0f;

        // Model space: y down, facing the body yaw, origin 1.501 blocks above the feet.
        pose.m_252781_(Axis.YP.m_252977_(180f - bodyYaw));
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_85837_(0.0, -1.501, 0.0);

        model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        Minecraft.m_91087_().currentFrame().addModel(entity, model, pose);
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(pose, buffers, packedLight, entity, limbSwing, limbSwingAmount, partialTick,
                    ageInTicks, netHeadYaw, headPitch);
        }
        pose.m_85849_();
    }
}
