// Stand-in for Minecraft's net.minecraft.client.model.HierarchicalModel, not the real class.
package net.minecraft.client.model;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** A model that is one tree of parts under a root. */
public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    public abstract ModelPart m_142109_();

    @Override
    public Map<String, ModelPart> namedParts() {
        return m_142109_().children();
    }
}
