// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart, not the real class.
package net.minecraft.client.model.geom;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

/** A pivot (in 1/16 block units) with rotations in radians and named children; no cubes. */
public final class ModelPart {
    public float f_104200_; // x
    public float f_104201_; // y
    public float f_104202_; // z
    public float f_104203_; // xRot
    public float f_104204_; // yRot
    public float f_104205_; // zRot
    public boolean f_104207_ = true; // visible
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    /** Host: a part without children. */
    public static ModelPart leaf() {
        return new ModelPart(Map.of());
    }

    /** Host: sets the pivot, returns this. */
    public ModelPart setPos(float x, float y, float z) {
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
        return this;
    }

    /** Host: sets the rotations (radians), returns this. */
    public ModelPart setRotation(float xRot, float yRot, float zRot) {
        f_104203_ = xRot;
        f_104204_ = yRot;
        f_104205_ = zRot;
        return this;
    }

    /** Host: copies pivot and rotations from another part. */
    public void copyFrom(ModelPart other) {
        setPos(other.f_104200_, other.f_104201_, other.f_104202_);
        setRotation(other.f_104203_, other.f_104204_, other.f_104205_);
    }

    /** Host: children by name, in insertion order. */
    public Map<String, ModelPart> children() {
        return children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Moves the pose to this part's pivot (pixels / 16) and applies its rotation (Z, then Y, then X). */
    public void m_104299_(PoseStack pose) {
        pose.m_85837_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0f || f_104204_ != 0f || f_104205_ != 0f) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }
}
