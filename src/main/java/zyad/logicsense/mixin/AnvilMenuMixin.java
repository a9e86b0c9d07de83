/*
 * Runs after the anvil menu builds its output, and removes results carrying SILENT_SPRINT unless
 * the item is boots. It reads the stack at index 2 and looks up the enchantment's level on it. If
 * the level is positive, it checks whether the stack at index 0 is an ArmorItem whose slot is
 * EquipmentSlot.FEET. If not, it replaces the output with ItemStack.f_41583_.
 */
package zyad.logicsense.mixin;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zyad.logicsense.SilentSprintHandler;

@Mixin(AnvilMenu.class)
public class AnvilMenuMixin {
    
    /**
     * TAIL runs after the vanilla result has been written, so this check overrides that result
     * rather than being overwritten by it.
     */
    @Inject(method = "createResult", at = @At("TAIL"))
    private void onCreateResult(CallbackInfo ci) {
        AnvilMenu menu = (AnvilMenu)(Object)this;
        
        ItemStack resultStack = menu.m_38853_(2).m_7993_(); 

        if (!resultStack.m_41619_()) {
            int level = EnchantmentHelper.m_44843_(SilentSprintHandler.SILENT_SPRINT.get(), resultStack);

            if (level > 0) {
                // Só permite o encantamento em botas
                ItemStack inputStack = menu.m_38853_(0).m_7993_();
                boolean isBoots = inputStack.m_41720_() instanceof ArmorItem armor && 
                                  armor.m_40402_() == EquipmentSlot.FEET;
                
                if (!isBoots) {
                    menu.m_38853_(2).m_5852_(ItemStack.f_41583_);
                }
            }
        }
    }
}
