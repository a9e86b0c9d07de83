// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture, not the real class.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt tint, no white flash: pack(0, 10) = 655360. */
    public static final int f_118083_ = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
