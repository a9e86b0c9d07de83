// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource, not the real class.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** What hurt an entity: a kind (msgId), the direct entity (e.g. an arrow) and the responsible entity (its shooter). */
public class DamageSource {
    private final String msgId;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public static DamageSource generic() { return new DamageSource("generic", null, null); }
    public static DamageSource fall() { return new DamageSource("fall", null, null); }
    public static DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public static DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
    public static DamageSource arrow(Entity arrow, @Nullable Entity owner) { return new DamageSource("arrow", arrow, owner); }
    public static DamageSource trident(Entity trident, @Nullable Entity owner) { return new DamageSource("trident", trident, owner); }
    public static DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) { return new DamageSource("explosion", direct, causing); }

    /** getEntity: the responsible entity (shooter, attacker), nullable. */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that touched the victim (arrow, attacker), nullable. */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    @Override
    public String toString() {
        return "DamageSource(" + msgId + ")";
    }
}
