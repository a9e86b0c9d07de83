// Stand-in for Minecraft's net.minecraft.util.RandomSource, not the real class.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Host (vanilla create()): a new random source with a random seed. */
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    /** Host (vanilla create(seed)): a new random source with the seed. */
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public void m_188584_(long s) { r.setSeed(s); }
            @Override public RandomSource m_216334_() { return create(r.nextLong()); }
            @Override public int m_188502_() { return r.nextInt(); }
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public long m_188505_() { return r.nextLong(); }
            @Override public boolean m_188499_() { return r.nextBoolean(); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public double m_188583_() { return r.nextGaussian(); }
        };
    }

    /** setSeed. */
    void m_188584_(long seed);

    /** fork: an independent source seeded from this one. */
    RandomSource m_216334_();

    /** nextInt. */
    int m_188502_();

    /** nextInt(bound): [0, bound). */
    int m_188503_(int bound);

    /** nextInt(origin, bound): [origin, bound); throws if origin >= bound. */
    default int m_216339_(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + m_188503_(bound - origin);
    }

    /** nextLong. */
    long m_188505_();

    /** nextBoolean. */
    boolean m_188499_();

    /** nextFloat: [0, 1). */
    float m_188501_();

    /** nextDouble: [0, 1). */
    double m_188500_();

    /** nextGaussian. */
    double m_188583_();
}
