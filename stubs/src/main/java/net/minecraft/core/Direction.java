// Stand-in for Minecraft's net.minecraft.core.Direction, not the real class.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN("down", 0, -1, 0, -1),
    UP("up", 0, 1, 0, -1),
    NORTH("north", 0, 0, -1, 2),
    SOUTH("south", 0, 0, 1, 0),
    WEST("west", -1, 0, 0, 1),
    EAST("east", 1, 0, 0, 3);

    private final String name;
    private final Vec3i normal;
    private final int horizontalIndex;

    Direction(String name, int dx, int dy, int dz, int horizontalIndex) {
        this.name = name;
        this.normal = new Vec3i(dx, dy, dz);
        this.horizontalIndex = horizontalIndex;
    }

    /** getStepX. */
    public int m_122429_() { return normal.m_123341_(); }

    /** getStepY. */
    public int m_122430_() { return normal.m_123342_(); }

    /** getStepZ. */
    public int m_122431_() { return normal.m_123343_(); }

    @Override
    public String m_7912_() { return name; }

    /** getAxis. */
    public Axis m_122434_() {
        return normal.m_123341_() != 0 ? Axis.X : normal.m_123342_() != 0 ? Axis.Y : Axis.Z;
    }

    /** getOpposite. */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise (seen from above): north -> east -> south -> west. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("No clockwise direction for " + this);
        };
    }

    /** from2DDataValue. */
    public static Direction m_122407_(int index) {
        // Unlike Minecraft, which reduces a negative index with an absolute remainder, floorMod
        // wraps it downward, so an index of -1 gives EAST (3) here but WEST (1) in Minecraft.
        int i = Math.floorMod(index, 4);
        for (Direction d : values()) if (d.horizontalIndex == i) return d;
        throw new IllegalStateException();
    }

    /** getNearest: the direction closest to the vector. */
    public static Direction m_122372_(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.m_122434_() == this;
        }

        @Override
        public String m_7912_() { return name; }

        @Override
        public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }

        @Override
        public boolean test(Direction d) {
            for (Direction f : faces) if (f == d) return true;
            return false;
        }
    }
}
