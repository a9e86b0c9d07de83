// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.Node, not the real class.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** One cell of a path: the block the mob's feet stand in. */
public class Node {
    public final int x;
    public final int y;
    public final int z;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** asBlockPos. */
    public BlockPos m_77288_() {
        return new BlockPos(x, y, z);
    }

    /** Host: bottom centre of the cell, where the mob's feet aim. */
    public Vec3 asVec3() {
        return new Vec3(x + 0.5, y, z + 0.5);
    }

    public float distanceTo(BlockPos pos) {
        double dx = pos.m_123341_() - x, dy = pos.m_123342_() - y, dz = pos.m_123343_() - z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node n && n.x == x && n.y == y && n.z == z;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(BlockPos.asLong(x, y, z));
    }

    @Override
    public String toString() {
        return "Node{" + x + ", " + y + ", " + z + "}";
    }
}
