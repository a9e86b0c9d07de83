// Stand-in for Minecraft's net.minecraft.client.model.AgeableListModel, not the real class.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    protected AgeableListModel() {
    }
}
