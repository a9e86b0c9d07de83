// Stand-in for Minecraft's net.minecraft.client.model.EntityModel, not the real class.
package net.minecraft.client.model;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
    protected EntityModel() {
    }

    /** setupAnim: poses the parts for this entity and frame. */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch);

    /** Host: the model's top-level parts by name (what a frame records). */
    public Map<String, ModelPart> namedParts() {
        return Map.of();
    }
}
