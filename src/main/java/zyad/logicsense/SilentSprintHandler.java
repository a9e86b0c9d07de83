/*
 * Adds a boots enchantment that other code can test for quiet sprinting, and limits how anvils may
 * combine it. isSprintingSilently returns true only when the entity's m_20142_() check passes and
 * its feet-slot item carries the enchantment at level one or higher. The anvil listener cancels
 * any combination where either input holds the enchantment unless the left input is a feet
 * ArmorItem, and the enchantment itself refuses the enchanting table.
 */
package zyad.logicsense;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "logicsense")
public class SilentSprintHandler {

    public static final DeferredRegister<Enchantment> ENCHANTMENTS = 
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "logicsense");

    public static final RegistryObject<Enchantment> SILENT_SPRINT = ENCHANTMENTS.register("silent_sprint", SilentSprintEnchantment::new);

    /**
     * Must be given the mod event bus so SILENT_SPRINT exists before get() is called in the checks
     * below.
     */
    public static void register(IEventBus eventBus) {
        ENCHANTMENTS.register(eventBus);
    }

    public static boolean isSprintingSilently(LivingEntity entity) {
        if (!entity.m_20142_()) return false;
        
        ItemStack feetStack = entity.m_6844_(EquipmentSlot.FEET);
        // An empty feet slot reports level 0, so an entity without boots returns false.
        return EnchantmentHelper.m_44843_(SILENT_SPRINT.get(), feetStack) > 0;
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        // Empty inputs leave the vanilla result alone.
        if (left.m_41619_() || right.m_41619_()) return;

        if (EnchantmentHelper.m_44843_(SILENT_SPRINT.get(), right) > 0 || 
            EnchantmentHelper.m_44843_(SILENT_SPRINT.get(), left) > 0) {
            
            // For example, an enchanted book on the left with boots on the right is cancelled,
            // because only the left item is checked.
            boolean isBoots = left.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.FEET;
            if (!isBoots) {
                event.setCanceled(true);
            }
        }
    }

    public static class SilentSprintEnchantment extends Enchantment {
        public SilentSprintEnchantment() {
            super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_FEET, new EquipmentSlot[]{EquipmentSlot.FEET});
        }

        @Override
        public Component m_44700_(int level) {
            // The name is the translated description key in gray; the level argument is not used,
            // so no numeral is appended.
            MutableComponent name = Component.m_237115_(this.m_44704_());
            return name.m_130940_(ChatFormatting.GRAY);
        }

        @Override
        public boolean m_6081_(ItemStack stack) {
            return stack.m_41720_() instanceof ArmorItem armorItem && armorItem.m_40402_() == EquipmentSlot.FEET;
        }

        @Override
        public boolean canApplyAtEnchantingTable(ItemStack stack) {
            // Keeps the enchantment off the enchanting table.
            return false;
        }

        @Override
        public int m_6183_(int level) {
            // Returns 25 for every level.
            return 25;
        }

        @Override
        public int m_6175_(int level) {
            return 50;
        }

        @Override
        public int m_6586_() {
            return 1;
        }

        @Override
        public boolean m_6591_() {
            return true;
        }

        @Override
        public boolean m_6594_() {
            return true;
        }

        @Override
        public boolean m_6592_() {
            return true;
        }
    }
}
