// Stand-in for Forge's net.minecraftforge.client.gui.overlay.IGuiOverlay, not the real class.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

/** Draws one overlay layer (the stand-in passes no ForgeGui). */
@FunctionalInterface
public interface IGuiOverlay {
    void render(GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
