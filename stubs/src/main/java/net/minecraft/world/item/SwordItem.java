// Stand-in for Minecraft's net.minecraft.world.item.SwordItem, not the real class.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    private final float attackDamage;

    /**
     * Ignores attackSpeedModifier, which Minecraft turns into an attack-speed modifier.
     */
    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamageModifier + tier.getAttackDamageBonus();
    }

    public float getDamage() {
        return attackDamage;
    }
}
