// Stand-in for Minecraft's net.minecraft.util.Mth, not the real class.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180.0F;
    public static final float RAD_TO_DEG = 180.0F / PI;

    /** wrapDegrees: into [-180, 180). */
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** degreesDifference: wrapped b - a. */
    public static float m_14118_(float a, float b) {
        return m_14177_(b - a);
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** floor (double). */
    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }
}
