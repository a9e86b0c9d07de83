// Stand-in for Minecraft's net.minecraft.nbt.NumericTag, not the real class.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    /** Host: the stored number. */
    public abstract Number getAsNumber();

    public long getAsLong() { return getAsNumber().longValue(); }

    /**
     * Truncates toward zero (-1.5 gives -1), unlike the game's FloatTag and DoubleTag, which floor
     * to -2.
     */
    public int getAsInt() { return getAsNumber().intValue(); }

    public byte getAsByte() { return getAsNumber().byteValue(); }

    public float getAsFloat() { return getAsNumber().floatValue(); }

    public double getAsDouble() { return getAsNumber().doubleValue(); }

    @Override
    public Tag m_6426_() {
        return this; // numeric tags are immutable
    }

    @Override
    public String m_7916_() {
        return getAsNumber().toString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getAsNumber().equals(((NumericTag) o).getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
