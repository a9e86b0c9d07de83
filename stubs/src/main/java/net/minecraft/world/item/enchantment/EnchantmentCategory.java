// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentCategory, not the real class.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/** Which items an enchantment fits. */
public enum EnchantmentCategory {
    ARMOR(item -> item instanceof ArmorItem),
    ARMOR_FEET(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.FEET),
    ARMOR_LEGS(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.LEGS),
    ARMOR_CHEST(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.CHEST),
    ARMOR_HEAD(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.HEAD),
    WEAPON(item -> item instanceof SwordItem),
    DIGGER(item -> item instanceof DiggerItem),
    /**
     * Fishing rods and crossbows never fit here; Minecraft accepts any fishing-rod or crossbow
     * item.
     */
    FISHING_ROD(item -> false),
    TRIDENT(item -> item instanceof TridentItem),
    BREAKABLE(Item::canBeDepleted),
    /**
     * Only Items.BOW itself fits, where Minecraft accepts any bow item.
     */
    BOW(item -> item == Items.BOW),
    WEARABLE(item -> item instanceof ArmorItem),
    CROSSBOW(item -> false),
    VANISHABLE(Item::canBeDepleted);

    private final Predicate<Item> fits;

    EnchantmentCategory(Predicate<Item> fits) {
        this.fits = fits;
    }

    public boolean canEnchant(Item item) {
        return fits.test(item);
    }
}
