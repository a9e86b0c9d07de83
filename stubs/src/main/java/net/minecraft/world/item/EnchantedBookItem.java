// Stand-in for Minecraft's net.minecraft.world.item.EnchantedBookItem, not the real class.
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }
}
