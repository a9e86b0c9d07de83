// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes, not the real class.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /**
     * Unlike Minecraft, which registers each attribute in its attribute registry, these are plain
     * objects kept in no registry.
     */
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
    /** FOLLOW_RANGE. */
    public static final Attribute f_22277_ = new Attribute("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute FOLLOW_RANGE = f_22277_;
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute FLYING_SPEED = new Attribute("attribute.name.generic.flying_speed", 0.4, 0.0, 1024.0);
    /** ATTACK_DAMAGE. */
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute ATTACK_DAMAGE = f_22281_;
    public static final Attribute ATTACK_KNOCKBACK = new Attribute("attribute.name.generic.attack_knockback", 0.0, 0.0, 5.0);
    public static final Attribute ARMOR = new Attribute("attribute.name.generic.armor", 0.0, 0.0, 30.0);
}
