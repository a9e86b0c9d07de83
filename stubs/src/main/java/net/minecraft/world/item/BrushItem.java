// Stand-in for Minecraft's net.minecraft.world.item.BrushItem, not the real class.
package net.minecraft.world.item;

public class BrushItem extends Item {
    public BrushItem(Item.Properties properties) {
        super(properties);
    }
}
