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

    /** wrapDegrees (double). */
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** degreesDifference: wrapped b - a. */
    public static float m_14118_(float a, float b) {
        return m_14177_(b - a);
    }

    /** approachDegrees: move from toward to by at most step, the short way round. */
    public static float m_14148_(float from, float to, float step) {
        float diff = m_14118_(from, to);
        return from + clamp(diff, -step, step);
    }

    /** clamp (int). */
    public static int m_14045_(int v, int min, int max) {
        return v < min ? min : Math.min(v, max);
    }

    /** clamp (float). */
    public static float m_14036_(float v, float min, float max) {
        return clamp(v, min, max);
    }

    /** clamp (double). */
    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** floor (double). */
    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    /** floor (float). */
    public static int m_14143_(float v) {
        return (int) Math.floor(v);
    }

    /** sin (radians). */
    public static float m_14031_(float rad) {
        return (float) Math.sin(rad);
    }

    /** cos (radians). */
    public static float m_14089_(float rad) {
        return (float) Math.cos(rad);
    }

    /** sqrt. */
    public static float m_14116_(float v) {
        return (float) Math.sqrt(v);
    }

    /** atan2. */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** abs (float). */
    public static float m_14154_(float v) {
        return Math.abs(v);
    }

    /** lerp (float). */
    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }

    /** lerp (double). */
    public static double m_14139_(double t, double a, double b) {
        return a + t * (b - a);
    }

    /** rotLerp: interpolate angles the short way. */
    public static float m_14189_(float t, float a, float b) {
        return a + t * m_14177_(b - a);
    }
}
