/*
 * A render layer that draws a torch item on the body of any mob that
 * LogicSenseLib.shouldShowGuardTorch accepts. It first applies a body part's transform when it
 * finds one: the part flagged as the torso on a humanoid model, or a child named "body" and then
 * "torso" on a hierarchical model. Otherwise it uses a fallback offset with no part transform. It
 * then applies the Axis.f_252529_ 180.0 call and a uniform 0.38 factor before passing the shared
 * torch stack to the item renderer.
 */
package zyad.logicsense.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import zyad.logicsense.LogicSenseLib;

public class GuardTorchLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {

    /**
     * One stack shared by every render of this layer; the code here only reads it.
     */
    private static final ItemStack TORCH_ITEM = new ItemStack(Items.f_42000_);

    public GuardTorchLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        T entity, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        // The layer can sit on any living entity renderer, so entities that are not Mobs are
        // skipped here.
        if (!(entity instanceof Mob mob)) return;
        if (!LogicSenseLib.shouldShowGuardTorch(mob)) return;

        // Matched by the m_85849_ at the end; both early returns come before this call, so the
        // pose calls stay balanced.
        poseStack.m_85836_();
        M model = m_117386_();
        boolean bodyFound = false;

        if (model instanceof HumanoidModel<?> humanoidModel) {
            humanoidModel.f_102810_.m_104299_(poseStack); // Torso
            bodyFound = true;
        } else if (model instanceof HierarchicalModel<?> hierarchicalModel) {
            // A failed lookup by name is handled as an exception: "body" is tried first, then
            // "torso", and if both throw, bodyFound stays false.
            try {
                hierarchicalModel.m_142109_().m_171324_("body").m_104299_(poseStack);
                bodyFound = true;
            } catch (Exception e1) {
                try {
                    hierarchicalModel.m_142109_().m_171324_("torso").m_104299_(poseStack);
                    bodyFound = true;
                } catch (Exception ignored) { }
            }
        }

        // The two branches use different offsets: -0.31/0.6 after a body part transform, and
        // -0.33/0.7 when no part was found.
        if (bodyFound) {
            poseStack.m_85837_(-0.31, 0.6, -0.02);
        } else {
            poseStack.m_85837_(-0.33, 0.7, -0.02);
        }

        poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0f));
        poseStack.m_85841_(0.38f, 0.38f, 0.38f);

        // Render the torch item at full brightness on the mob's body
        Minecraft.m_91087_().m_91291_().m_269491_(
                mob, TORCH_ITEM, ItemDisplayContext.FIXED, false,
                poseStack, buffer, mob.m_9236_(), 15728880,
                OverlayTexture.f_118083_, mob.m_19879_()
        );

        poseStack.m_85849_();
    }
}
