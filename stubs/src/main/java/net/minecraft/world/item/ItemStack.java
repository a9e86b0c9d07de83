// Stand-in for Minecraft's net.minecraft.world.item.ItemStack, not the real class.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;

/** A stack of one item: count, damage and enchantments (an enchanted book keeps its stored ones here too). */
public final class ItemStack {
    /** EMPTY: the empty stack. */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private int damage;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private String customName;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    /** getItem: AIR for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != f_41583_) this.count = count;
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        if (this != f_41583_) this.damage = Math.max(0, damage);
    }

    public int getMaxDamage() {
        return m_41720_().getMaxDamage();
    }

    public boolean isDamageableItem() {
        return !m_41619_() && m_41720_().canBeDepleted();
    }

    /** Host: adds (or replaces) an enchantment at a level. */
    public void enchant(Enchantment enchantment, int level) {
        if (this != f_41583_) enchantments.put(enchantment, level);
    }

    /** Host: the enchantments with their levels, in the order added. */
    public Map<Enchantment, Integer> getEnchantments() {
        return Collections.unmodifiableMap(enchantments);
    }

    /** Host: the name given at an anvil, or null. */
    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        if (this != f_41583_) customName = name;
    }

    public ItemStack copy() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.enchantments.putAll(enchantments);
        copy.customName = customName;
        return copy;
    }

    /**
     * hurtAndBreak: adds damage on the server side (not for creative players); once the damage reaches the
     * item's durability the stack breaks: onBroken runs and the stack shrinks by one.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T user, Consumer<T> onBroken) {
        if (!isDamageableItem() || amount <= 0) return;
        if (user != null && user.m_9236_() != null && user.m_9236_().f_46443_) return;
        if (user instanceof Player player && player.m_7500_()) return;
        damage += amount;
        if (damage >= getMaxDamage()) {
            if (onBroken != null) onBroken.accept(user);
            shrink(1);
            damage = 0;
        }
    }

    @Override
    public String toString() {
        return getCount() + " " + m_41720_();
    }
}
