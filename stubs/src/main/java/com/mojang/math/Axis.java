// Stand-in for Minecraft's com.mojang.math.Axis, not the real class.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: rotation(radians) gives the quaternion turning about it. */
@FunctionalInterface
public interface Axis {
    /** Positive X (XP). */
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    Axis XN = radians -> new Quaternionf().rotationX(-radians);
    Axis YP = radians -> new Quaternionf().rotationY(radians);
    Axis YN = radians -> new Quaternionf().rotationY(-radians);
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);
    Axis ZN = radians -> new Quaternionf().rotationZ(-radians);

    Quaternionf rotation(float radians);

    default Quaternionf m_252977_(float degrees) {
        return rotation(degrees * ((float) Math.PI / 180f));
    }
}
