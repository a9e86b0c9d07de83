// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterials, not the real class.
package net.minecraft.world.item;

/** Vanilla armour materials with their durability multipliers. */
public enum ArmorMaterials implements ArmorMaterial {
    /**
     * Keeps only names and durability; Minecraft's also holds defense, toughness and repair items.
     */
    LEATHER("leather", 5),
    CHAINMAIL("chainmail", 15),
    IRON("iron", 15),
    GOLD("gold", 7),
    DIAMOND("diamond", 33),
    TURTLE("turtle", 25),
    NETHERITE("netherite", 37);

    private final String name;
    private final int durabilityMultiplier;

    ArmorMaterials(String name, int durabilityMultiplier) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
    }

    @Override
    public int getDurabilityForType(ArmorItem.Type type) {
        return type.getBaseDurability() * durabilityMultiplier;
    }

    @Override
    public String getName() {
        return name;
    }
}
