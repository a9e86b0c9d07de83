// Stand-in for Minecraft's net.minecraft.nbt.LongTag, not the real class.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    /** Host: a tag holding value. */
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public byte m_7060_() {
        return (byte) TAG_LONG;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
