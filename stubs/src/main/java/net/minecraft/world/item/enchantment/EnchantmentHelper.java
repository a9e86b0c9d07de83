// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper, not the real class.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** getItemEnchantmentLevel: the level on the stack (books included), 0 if none. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;
        return stack.getEnchantments().getOrDefault(enchantment, 0);
    }

    /** Host: a copy of the stack's enchantments. */
    public static Map<Enchantment, Integer> getEnchantments(ItemStack stack) {
        return new LinkedHashMap<>(stack.getEnchantments());
    }
}
