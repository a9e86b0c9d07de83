// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf, not the real class.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;

/** Wraps a netty ByteBuf (sharing its indexes) and adds Minecraft's encodings. */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() { return source.readableBytes(); }

    public ByteBuf writeBoolean(boolean v) { return source.writeBoolean(v); }

    public ByteBuf writeByte(int v) { return source.writeByte(v); }

    public ByteBuf writeInt(int v) { return source.writeInt(v); }

    public ByteBuf writeLong(long v) { return source.writeLong(v); }

    public ByteBuf writeFloat(float v) { return source.writeFloat(v); }

    public ByteBuf writeDouble(double v) { return source.writeDouble(v); }

    public ByteBuf writeBytes(byte[] v) { return source.writeBytes(v); }

    public boolean readBoolean() { return source.readBoolean(); }

    public byte readByte() { return source.readByte(); }

    public int readInt() { return source.readInt(); }

    public long readLong() { return source.readLong(); }

    public float readFloat() { return source.readFloat(); }

    public double readDouble() { return source.readDouble(); }

    /** writeVarInt: 7 bits per byte, low groups first, high bit = more follows. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf: varint byte length, then UTF-8 bytes. */
    public FriendlyByteBuf m_130070_(String s) {
        // The game throws EncoderException here, and again when the UTF-8 bytes exceed three times
        // the limit; this stub throws IllegalArgumentException and checks characters only.
        if (s.length() > MAX_STRING_LENGTH) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf. */
    public String m_130277_() {
        int len = m_130242_();
        // The game throws DecoderException for these checks and also rejects a decoded string over
        // 32767 characters; this stub skips that last check.
        if (len < 0 || len > MAX_STRING_LENGTH * 3) throw new IllegalStateException("Bad string length " + len);
        if (len > source.readableBytes()) throw new IllegalStateException("Not enough bytes for a string of " + len);
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** writeBlockPos: one packed long. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos. */
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }
}
