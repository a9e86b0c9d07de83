// Stand-in for Forge's net.minecraftforge.client.gui.overlay.NamedGuiOverlay, not the real class.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A GUI overlay layer and its id. */
public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
