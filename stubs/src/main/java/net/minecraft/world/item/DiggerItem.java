// Stand-in for Minecraft's net.minecraft.world.item.DiggerItem, not the real class.
package net.minecraft.world.item;

/** A tool (the stand-in keeps no mineable block tag). */
public class DiggerItem extends TieredItem {
    private final float attackDamage;

    public DiggerItem(float attackDamageModifier, float attackSpeedModifier, Tier tier, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamageModifier + tier.getAttackDamageBonus();
    }

    public float getAttackDamage() {
        return attackDamage;
    }
}
