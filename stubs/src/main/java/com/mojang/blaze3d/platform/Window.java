// Stand-in for Blaze3D's com.mojang.blaze3d.platform.Window, not the real class.
package com.mojang.blaze3d.platform;

/** Only the GUI-scaled size; the host sets it (vanilla's default window is 854 x 480 at GUI scale 1). */
public final class Window {
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        setGuiScaledSize(guiScaledWidth, guiScaledHeight);
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }

    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
