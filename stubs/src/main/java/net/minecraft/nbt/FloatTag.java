// Stand-in for Minecraft's net.minecraft.nbt.FloatTag, not the real class.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    /** Host: a tag holding value. */
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte m_7060_() {
        return (byte) TAG_FLOAT;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
