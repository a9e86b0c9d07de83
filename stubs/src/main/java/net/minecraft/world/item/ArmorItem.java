// Stand-in for Minecraft's net.minecraft.world.item.ArmorItem, not the real class.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** A piece of armour worn in one slot. */
public class ArmorItem extends Item {
    /** Armour piece kinds: the slot and the base durability. */
    public enum Type {
        HELMET(EquipmentSlot.HEAD, 11),
        CHESTPLATE(EquipmentSlot.CHEST, 16),
        LEGGINGS(EquipmentSlot.LEGS, 15),
        BOOTS(EquipmentSlot.FEET, 13);

        private final EquipmentSlot slot;
        private final int baseDurability;

        Type(EquipmentSlot slot, int baseDurability) {
            this.slot = slot;
            this.baseDurability = baseDurability;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }

        public int getBaseDurability() {
            return baseDurability;
        }
    }

    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties.defaultDurability(material.getDurabilityForType(type)));
        this.material = material;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /** getEquipmentSlot: the slot this piece is worn in. */
    public EquipmentSlot m_40402_() {
        return type.getSlot();
    }
}
