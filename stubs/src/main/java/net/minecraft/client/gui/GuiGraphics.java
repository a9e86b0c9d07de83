// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, not the real class.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.RecordedFrame;

/** Records each filled rectangle into the frame it was made for. */
public class GuiGraphics {
    private final RecordedFrame frame;

    public GuiGraphics(RecordedFrame frame) {
        this.frame = frame;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        frame.rects.add(new RecordedFrame.Rect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), argb));
    }
}
