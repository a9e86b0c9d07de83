// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance, not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** One entity's value of an attribute: a base value plus named additive modifiers. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<String, Double> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** setBaseValue. */
    public void m_22100_(double value) {
        this.baseValue = value;
    }

    /** getValue: base plus modifiers, clamped to the attribute's range. */
    public double m_22135_() {
        double v = baseValue;
        for (double m : modifiers.values()) v += m;
        return attribute.sanitizeValue(v);
    }
}
