// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes, not the real class.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = of(List.of());
    private static final VoxelShape BLOCK = of(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    /** empty. */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** Host name of m_83040_. */
    public static VoxelShape empty() {
        return EMPTY;
    }

    /** block: the full cube. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** Host name of m_83144_. */
    public static VoxelShape block() {
        return BLOCK;
    }

    /** box: one box in block units (0..1). */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return box(x1, y1, z1, x2, y2, z2);
    }

    /** Host name of m_83048_. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return of(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** Host: union of shapes. */
    public static VoxelShape or(VoxelShape first, VoxelShape... more) {
        List<AABB> all = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : more) all.addAll(s.toAabbs());
        return of(all);
    }

    /** Host: a shape made of these block-local boxes. */
    public static VoxelShape of(List<AABB> boxes) {
        return new VoxelShape(boxes) {
        };
    }
}
