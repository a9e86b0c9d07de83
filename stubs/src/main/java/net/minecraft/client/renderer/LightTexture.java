// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture, not the real class.
package net.minecraft.client.renderer;

/** Packed light: block light (0-15) << 4 | sky light (0-15) << 20. */
public class LightTexture {
    public static final int FULL_BRIGHT = pack(15, 15);

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int block(int packedLight) {
        return packedLight >>> 4 & 0xF;
    }

    public static int sky(int packedLight) {
        return packedLight >>> 20 & 0xF;
    }
}
