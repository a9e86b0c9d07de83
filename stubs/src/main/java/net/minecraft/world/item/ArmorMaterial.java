// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterial, not the real class.
package net.minecraft.world.item;

/** An armour material. */
public interface ArmorMaterial {
    int getDurabilityForType(ArmorItem.Type type);

    String getName();
}
