// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel, not the real class.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** Head, hat, body, two arms and two legs; head follows the look, limbs swing with walking. */
public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> {
    private static final float DEG = (float) Math.PI / 180f;

    public final ModelPart f_102808_; // head
    public final ModelPart f_102809_; // hat
    public final ModelPart f_102810_; // body
    public final ModelPart f_102811_; // right arm
    public final ModelPart f_102812_; // left arm
    public final ModelPart f_102813_; // right leg
    public final ModelPart f_102814_; // left leg

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    /** Host: a root with the humanoid parts at their standing pivots. */
    public static ModelPart createRoot() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", ModelPart.leaf());
        parts.put("hat", ModelPart.leaf());
        parts.put("body", ModelPart.leaf());
        parts.put("right_arm", ModelPart.leaf().setPos(-5f, 2f, 0f));
        parts.put("left_arm", ModelPart.leaf().setPos(5f, 2f, 0f));
        parts.put("right_leg", ModelPart.leaf().setPos(-1.9f, 12f, 0f));
        parts.put("left_leg", ModelPart.leaf().setPos(1.9f, 12f, 0f));
        return new ModelPart(parts);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * DEG;
        f_102808_.f_104203_ = headPitch * DEG;
        // ageInTicks is ignored in this stub, so arms do not bob idly as in Minecraft's
        // HumanoidModel, and held-item poses, attacking, riding and swimming are not modelled.
        float swing = (float) Math.cos(limbSwing * 0.6662f) * limbSwingAmount;
        f_102811_.f_104203_ = swing;
        f_102812_.f_104203_ = -swing;
        f_102813_.f_104203_ = -swing * 1.4f;
        f_102814_.f_104203_ = swing * 1.4f;

        boolean crouching = entity.m_6047_();
        f_102810_.f_104203_ = crouching ? 0.5f : 0f;
        f_102810_.f_104201_ = crouching ? 3.2f : 0f;
        f_102808_.f_104201_ = crouching ? 4.2f : 0f;
        f_102811_.f_104201_ = crouching ? 5.2f : 2f;
        f_102812_.f_104201_ = crouching ? 5.2f : 2f;
        f_102813_.f_104202_ = crouching ? 4f : 0f;
        f_102814_.f_104202_ = crouching ? 4f : 0f;
        f_102813_.f_104201_ = crouching ? 12.2f : 12f;
        f_102814_.f_104201_ = crouching ? 12.2f : 12f;
        f_102809_.copyFrom(f_102808_);
    }

    @Override
    public Map<String, ModelPart> namedParts() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", f_102808_);
        parts.put("hat", f_102809_);
        parts.put("body", f_102810_);
        parts.put("right_arm", f_102811_);
        parts.put("left_arm", f_102812_);
        parts.put("right_leg", f_102813_);
        parts.put("left_leg", f_102814_);
        return parts;
    }
}
