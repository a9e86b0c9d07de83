// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag, not the real class.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;

/** Named tags. Typed getters return 0 / "" / false / empty when the key is absent or holds another type. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte m_7060_() {
        return (byte) TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    /** getTagType: 0 when absent. */
    public byte m_128435_(String key) {
        Tag t = tags.get(key);
        return t == null ? (byte) TAG_END : t.m_7060_();
    }

    /** contains: key present, any type. */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** remove. */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** putInt. */
    public void m_128405_(String key, int v) { tags.put(key, IntTag.valueOf(v)); }

    /** putLong. */
    public void m_128356_(String key, long v) { tags.put(key, LongTag.valueOf(v)); }

    /** putFloat. */
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }

    /** putDouble. */
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }

    /** putString. */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.valueOf(v)); }

    /** putBoolean: stored as a byte 1 / 0. */
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); }

    /** putIntArray. */
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }

    /** putUUID: four ints, most significant first. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    @Nullable
    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    /** getByte. */
    public byte m_128445_(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.getAsByte();
    }

    /** getInt. */
    public int m_128451_(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.getAsInt();
    }

    /** getLong. */
    public long m_128454_(String key) {
        NumericTag n = number(key);
        return n == null ? 0L : n.getAsLong();
    }

    /** getFloat. */
    public float m_128457_(String key) {
        NumericTag n = number(key);
        return n == null ? 0F : n.getAsFloat();
    }

    /** getDouble. */
    public double m_128459_(String key) {
        NumericTag n = number(key);
        return n == null ? 0D : n.getAsDouble();
    }

    /** getBoolean: the byte is not 0. */
    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    /** getString. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    /** hasUUID: key holds an int array of 4. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.size() == 4;
    }

    /** getUUID: throws IllegalArgumentException when the key holds no UUID. */
    public UUID m_128342_(String key) {
        Tag t = tags.get(key);
        if (!(t instanceof IntArrayTag a) || a.size() != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArray with length 4, but found " + t);
        }
        int[] v = a.m_128648_();
        long most = ((long) v[0] << 32) | (v[1] & 0xFFFFFFFFL);
        long least = ((long) v[2] << 32) | (v[3] & 0xFFFFFFFFL);
        return new UUID(most, least);
    }

    /** merge: copy every entry of other in, merging nested compounds. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag mine = tags.get(e.getKey());
            if (e.getValue() instanceof CompoundTag oc && mine instanceof CompoundTag mc) {
                mc.m_128391_(oc);
            } else {
                tags.put(e.getKey(), e.getValue().m_6426_());
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CompoundTag c && tags.equals(c.tags));
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys come out in insertion order and unquoted; Minecraft's string form sorts the keys
        // and quotes any key that holds characters outside its plain set.
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
