/*
 * Poses villager model parts for crouching once the vanilla animation setup has run, and writes
 * resting values otherwise. Each call looks up the body, head, legs and arms by name from the
 * model root, skipping any lookup that returns null. When the living entity's pose is CROUCHING,
 * it shifts and tilts those parts. Values written to a part stay on it, so the else branch writes
 * fixed resting values so the crouch offsets do not linger. The head's X rotation is only written
 * while crouching.
 */
package zyad.logicsense.mixin;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin para ajustar a DESCIDA/INCLINAÇÃO no VillagerModel.
 */
@Mixin(VillagerModel.class)
public class VillagerCrouchMixin<T extends Entity> {

    /**
     * Resting arm values. The crouch branch adds to VANILLA_ARMS_Y and VANILLA_ARMS_X_ROT, and the
     * else branch restores all three.
     */
    private static final float VANILLA_ARMS_X_ROT = -0.75F;
    private static final float VANILLA_ARMS_Y     = 2.0F;
    private static final float VANILLA_ARMS_Z     = -1.0F;
    

    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void onSetupAnim(T entity, float limbSwing, float limbSwingAmount,
                              float ageInTicks, float netHeadYaw, float headPitch,
                              CallbackInfo ci) {

        // Only a LivingEntity has the pose queried below, so any other entity leaves the parts as
        // vanilla set them on this call.
        if (!(entity instanceof LivingEntity living)) {
            return;
        }

        VillagerModel<?> model = (VillagerModel<?>)(Object) this;
        ModelPart root = model.m_142109_();

        ModelPart body     = getChild(root, "body");
        ModelPart head     = getChild(root, "head");
        ModelPart leftLeg  = getChild(root, "left_leg");
        ModelPart rightLeg = getChild(root, "right_leg");
        ModelPart arms     = getChild(root, "arms");

        if (living.m_20089_() == Pose.CROUCHING) {
            float tilt = 0.35f;
            float drop = 3.0f; // Ajuste este para mover o corpo para baixo

            // body: posição e rotação ajustadas
            if (body != null) {
                body.f_104201_ = drop; // Y ajustado
                body.f_104202_  = -1.0F;
                body.f_104203_ = tilt; // Rotação X
            }

            // arms: posição e rotação ajustadas
            if (arms != null) {
                // The arms follow the body down by drop less half a unit, 2.0 + 3.0 - 0.5 = 4.5,
                // and tilt by the same amount as the body, -0.75 + 0.35 = -0.4.
                arms.f_104201_ = VANILLA_ARMS_Y + drop - 0.5f;
                arms.f_104202_  = -2.5f;
                arms.f_104203_ = VANILLA_ARMS_X_ROT + tilt;
            }

            // head: posição e rotação ajustadas
            if (head != null) {
                head.f_104201_ = drop; // Y ajustado
                head.f_104202_  = -1.0F;
                // 0.017453292 is pi/180, so this converts headPitch from degrees to radians, then
                // adds a 0.2 forward lean.
                head.f_104203_ = headPitch * 0.017453292F + 0.2f;
            }

            // legs: altura original, recuadas no Z
            if (rightLeg != null) {
                rightLeg.f_104201_ = 12.0f;
                rightLeg.f_104202_ = 2.0f;
            }
            if (leftLeg != null) {
                leftLeg.f_104201_ = 12.0f;
                leftLeg.f_104202_ = 2.0f;
            }

        } else {
            // Restaurar tudo para posição original
            if (body != null) {
                body.f_104201_ = 0.0f;
                body.f_104202_  = 0.0f;
                body.f_104203_ = 0.0f;
            }
            if (head != null) {
                head.f_104201_ = 0.0f;
                head.f_104202_  = 0.0f;
            }

            if (arms != null) {
                arms.f_104201_ = VANILLA_ARMS_Y;
                arms.f_104202_  = VANILLA_ARMS_Z;
                arms.f_104203_ = VANILLA_ARMS_X_ROT;
            }

            if (rightLeg != null) {
                rightLeg.f_104201_ = 12.0f;
                rightLeg.f_104202_  = 0.0f;
            }
            if (leftLeg != null) {
                leftLeg.f_104201_ = 12.0f;
                leftLeg.f_104202_  = 0.0f;
            }
        }
    }

    /**
     * Tenta obter um modelpart filho do root pelo nome.
     */
    private ModelPart getChild(ModelPart parent, String childName) {
        // Any exception from the lookup becomes null, which is why every use of a part above
        // checks for null first.
        try {
            return parent.m_171324_(childName);
        } catch (Exception e) {
            return null;
        }
    }

}
