// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider, not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** Empty: the stand-in's renderers need nothing from it. */
    class Context {
        public Context() {
        }
    }
}
