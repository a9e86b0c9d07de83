// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType, not the real class.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A named render type with its texture; one instance per (kind, texture), as vanilla memoizes them. */
public abstract class RenderType {
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new HashMap<>();

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        synchronized (ENTITY_TRANSLUCENT) {
            return ENTITY_TRANSLUCENT.computeIfAbsent(texture, t -> new CompositeRenderType("entity_translucent", t));
        }
    }

    public String name() {
        return name;
    }

    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }

    static final class CompositeRenderType extends RenderType {
        CompositeRenderType(String name, ResourceLocation texture) {
            super(name, texture);
        }
    }
}
