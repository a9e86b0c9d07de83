// Stand-in for Minecraft's net.minecraft.world.item.Tier, not the real class.
package net.minecraft.world.item;

/** A tool material. */
public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
