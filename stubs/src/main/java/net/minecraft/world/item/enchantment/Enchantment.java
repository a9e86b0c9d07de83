// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment, not the real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** An enchantment kind; its id is its key in the enchantment registry. */
public abstract class Enchantment {
    /** How often an enchantment is offered. */
    public enum Rarity {
        COMMON(10),
        UNCOMMON(5),
        RARE(2),
        VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }
    }

    private final Rarity rarity;
    public final EnchantmentCategory category;
    private final EquipmentSlot[] slots;
    private String descriptionId;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.slots = slots;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public EquipmentSlot[] getSlots() {
        return slots.clone();
    }

    /** getMaxLevel */
    public int m_6586_() {
        return 1;
    }

    /** getMinCost */
    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    /** getMaxCost */
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    /** isTreasureOnly */
    public boolean m_6591_() {
        return false;
    }

    public boolean isCurse() {
        return false;
    }

    /** isTradeable */
    public boolean m_6594_() {
        return true;
    }

    /** isDiscoverable */
    public boolean m_6592_() {
        return true;
    }

    /** canEnchant: the category fits the stack's item. */
    public boolean m_6081_(ItemStack stack) {
        return category.canEnchant(stack.m_41720_());
    }

    /** Forge: may be offered at an enchanting table for this stack. */
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return category.canEnchant(stack.m_41720_());
    }

    /** getDescriptionId: "enchantment.namespace.path". */
    public String m_44704_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENCHANTMENT.m_7981_(this);
            if (id == null) id = ForgeRegistries.ENCHANTMENTS.getKey(this);
            if (id == null) return "enchantment.unregistered";
            descriptionId = "enchantment." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    /** getFullname: the translated name, red for curses, gray otherwise (the stand-in adds no level numeral). */
    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        return name.m_130940_(isCurse() ? ChatFormatting.RED : ChatFormatting.GRAY);
    }

    @Override
    public String toString() {
        return m_44704_();
    }
}
