// Stand-in for Minecraft's net.minecraft.world.item.Item, not the real class.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** An item kind; its id is its key in BuiltInRegistries.ITEM. */
public class Item {
    /** Item settings: stack size and durability. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        /** Damageable with this many uses; damageable items don't stack. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        /** Durability only if none was set yet. */
        public Properties defaultDurability(int maxDamage) {
            return this.maxDamage == 0 ? durability(maxDamage) : this;
        }
    }

    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** canBeDepleted: the item has durability. */
    public boolean canBeDepleted() {
        return maxDamage > 0;
    }

    /** Host: the registry id, null before registration. */
    public ResourceLocation getId() {
        return BuiltInRegistries.ITEM.m_7981_(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = getId();
        return id == null ? "unregistered_item" : id.m_135815_();
    }
}
