// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet, not the real class.
package net.minecraft.client.model.geom;

/** Empty: the stand-in's models build their own part trees. */
public class EntityModelSet {
}
