// Stand-in for Minecraft's net.minecraft.client.model.VillagerModel, not the real class.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** Root with head, body, folded arms and two legs; the head follows the look, legs swing with walking. */
public class VillagerModel<T extends Entity> extends HierarchicalModel<T> {
    private static final float DEG = (float) Math.PI / 180f;

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public VillagerModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    /** Host: a root with the villager parts at their default pivots. */
    public static ModelPart createRoot() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", ModelPart.leaf());
        parts.put("body", ModelPart.leaf());
        parts.put("arms", ModelPart.leaf().setPos(0f, 2f, -1f).setRotation(-0.75f, 0f, 0f));
        parts.put("right_leg", ModelPart.leaf().setPos(-2f, 12f, 0f));
        parts.put("left_leg", ModelPart.leaf().setPos(2f, 12f, 0f));
        return new ModelPart(parts);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        head.f_104204_ = netHeadYaw * DEG;
        head.f_104203_ = headPitch * DEG;
        head.f_104205_ = 0f;
        float swing = (float) Math.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount * 0.5f;
        rightLeg.f_104203_ = swing;
        leftLeg.f_104203_ = -swing;
        rightLeg.f_104204_ = 0f;
        leftLeg.f_104204_ = 0f;
    }
}
