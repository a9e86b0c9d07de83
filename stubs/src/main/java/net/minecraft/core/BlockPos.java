// Stand-in for Minecraft's net.minecraft.core.BlockPos, not the real class.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    /** ZERO. */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    // Packing into one long: 26 bits x, 26 bits z, 12 bits y (x high, then z, then y low).
    private static final int BITS_XZ = 26;
    private static final int BITS_Y = 12;
    private static final long MASK_XZ = (1L << BITS_XZ) - 1;
    private static final long MASK_Y = (1L << BITS_Y) - 1;
    private static final int SHIFT_Z = BITS_Y;
    private static final int SHIFT_X = BITS_Y + BITS_XZ;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    /** containing: the block holding the point (floored). */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** containing. */
    public static BlockPos m_274446_(Position pos) {
        return m_274561_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_());
    }

    /** asLong: packed as the network format stores it. */
    public long m_121878_() {
        return asLong(m_123341_(), m_123342_(), m_123343_());
    }

    public static long asLong(int x, int y, int z) {
        return ((x & MASK_XZ) << SHIFT_X) | ((z & MASK_XZ) << SHIFT_Z) | (y & MASK_Y);
    }

    /** of: unpack a long made by asLong. */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed >> SHIFT_X);
        int y = (int) (packed << (64 - BITS_Y) >> (64 - BITS_Y));
        int z = (int) (packed << (64 - SHIFT_X) >> (64 - BITS_XZ));
        return new BlockPos(x, y, z);
    }

    /** offset. */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 && !(this instanceof MutableBlockPos) ? this
                : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** above. */
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }

    /** above(n). */
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }

    /** below. */
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }

    /** north: z - 1. */
    public BlockPos m_122012_() { return m_7918_(0, 0, -1); }

    /** south: z + 1. */
    public BlockPos m_122019_() { return m_7918_(0, 0, 1); }

    /** west: x - 1. */
    public BlockPos m_122024_() { return m_7918_(-1, 0, 0); }

    /** east: x + 1. */
    public BlockPos m_122029_() { return m_7918_(1, 0, 0); }

    /** relative. */
    public BlockPos m_121945_(Direction dir) {
        return m_7918_(dir.m_122429_(), dir.m_122430_(), dir.m_122431_());
    }

    /** immutable. */
    public BlockPos m_7949_() { return this; }

    /** mutable: a mutable copy. */
    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(m_123341_(), m_123342_(), m_123343_());
    }

    /**
     * betweenClosed: every position of the inclusive box spanned by a and b, x fastest, then y, then z.
     * The iterator hands out one reused MutableBlockPos; callers keep a copy with immutable().
     */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), x1 = Math.max(a.m_123341_(), b.m_123341_());
        int y0 = Math.min(a.m_123342_(), b.m_123342_()), y1 = Math.max(a.m_123342_(), b.m_123342_());
        int z0 = Math.min(a.m_123343_(), b.m_123343_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        return () -> new Iterator<BlockPos>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private int x = x0, y = y0, z = z0;
            private boolean done = false;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public BlockPos next() {
                if (done) throw new NoSuchElementException();
                cursor.m_122178_(x, y, z);
                if (++x > x1) {
                    x = x0;
                    if (++y > y1) {
                        y = y0;
                        if (++z > z1) done = true;
                    }
                }
                return cursor;
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos(double x, double y, double z) {
            this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        /** set(x, y, z). */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        /** move in place. */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) {
            return m_122178_(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(this);
        }
    }
}
