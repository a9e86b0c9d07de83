// Stand-in for Minecraft's net.minecraft.world.inventory.AnvilMenu, not the real class.
package net.minecraft.world.inventory;

import java.util.Map;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;

/**
 * An anvil: the host puts two stacks in with setInputs; Forge's AnvilUpdateEvent may cancel or supply the
 * result, else createResult combines them (the left item gains the right's enchantments, or is repaired
 * by a second item of its kind) and renames the result to the typed name.
 */
public class AnvilMenu extends ItemCombinerMenu {
    private int cost;
    private String itemName = "";

    public AnvilMenu(int containerId) {
        super(containerId);
    }

    /** Host: new inputs from this player; the result slot is rebuilt. */
    public void setInputs(ItemStack left, ItemStack right, Player player) {
        this.player = player;
        m_38853_(INPUT_SLOT).m_5852_(left);
        m_38853_(ADDITIONAL_SLOT).m_5852_(right);
        AnvilUpdateEvent event = new AnvilUpdateEvent(m_38853_(INPUT_SLOT).m_7993_(),
                m_38853_(ADDITIONAL_SLOT).m_7993_(), itemName, 0, player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            m_38853_(RESULT_SLOT).m_5852_(ItemStack.f_41583_);
            cost = 0;
            return;
        }
        ItemStack output = event.getOutput();
        if (output != null && !output.m_41619_()) {
            m_38853_(RESULT_SLOT).m_5852_(output);
            cost = (int) event.getCost();
            return;
        }
        m_6640_();
    }

    /** Host: the name typed into the anvil (kept for the event). */
    public void setItemName(String name) {
        this.itemName = name == null ? "" : name;
    }

    /** Host: the result slot's stack. */
    public ItemStack getResult() {
        return m_38853_(RESULT_SLOT).m_7993_();
    }

    /** Host: level cost of the current result. */
    public int getCost() {
        return cost;
    }

    /** createResult */
    @Override
    public void m_6640_() {
        ItemStack left = m_38853_(INPUT_SLOT).m_7993_();
        ItemStack right = m_38853_(ADDITIONAL_SLOT).m_7993_();
        ItemStack result = ItemStack.f_41583_;
        cost = 0;
        boolean rightIsBook = right.m_41720_() instanceof EnchantedBookItem;
        boolean sameItem = right.m_41720_() == left.m_41720_();
        if (!left.m_41619_()) {
            if (right.m_41619_() || rightIsBook || sameItem) {
                ItemStack combined = left.copy();
                boolean changed = false;
                if (sameItem && combined.isDamageableItem() && combined.getDamageValue() > 0) {
                    int max = combined.getMaxDamage();
                    int remaining = (max - left.getDamageValue()) + (max - right.getDamageValue()) + max * 12 / 100;
                    combined.setDamageValue(Math.max(0, max - remaining));
                    cost += 2;
                    changed = true;
                }
                boolean leftIsBook = left.m_41720_() instanceof EnchantedBookItem;
                for (Map.Entry<Enchantment, Integer> e : right.getEnchantments().entrySet()) {
                    Enchantment ench = e.getKey();
                    if (!leftIsBook && !ench.m_6081_(left)) continue;
                    int had = combined.getEnchantments().getOrDefault(ench, 0);
                    int add = e.getValue();
                    int level = had == add ? Math.min(add + 1, ench.m_6586_()) : Math.max(had, add);
                    combined.enchant(ench, level);
                    cost += level;
                    changed = true;
                }
                if (!itemName.isBlank() && !itemName.equals(left.getCustomName())) {
                    combined.setCustomName(itemName);
                    cost += 1;
                    changed = true;
                }
                if (changed) result = combined;
            }
        }
        if (result.m_41619_()) cost = 0;
        m_38853_(RESULT_SLOT).m_5852_(result);
    }
}
