// Stand-in for Minecraft's net.minecraft.world.inventory.Slot, not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** One slot of a menu, holding a stack. */
public class Slot {
    public final int index;
    private ItemStack stack = ItemStack.f_41583_;

    public Slot(int index) {
        this.index = index;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return stack;
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        this.stack = stack == null ? ItemStack.f_41583_ : stack;
    }
}
