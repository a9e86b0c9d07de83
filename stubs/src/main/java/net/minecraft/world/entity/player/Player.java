// Stand-in for Minecraft's net.minecraft.world.entity.player.Player, not the real class.
package net.minecraft.world.entity.player;

import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;

/** A player: a name, a game mode (creative / spectator set by the host) and crouching as the CROUCHING pose. */
public abstract class Player extends LivingEntity {
    private final String name;
    private boolean creative, spectator;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.f_22281_, 1.0);
    }

    @Override
    public Component getName() {
        return Component.m_237113_(name);
    }

    public String getScoreboardName() {
        return name;
    }

    /** A player's head and body turn with its yaw. */
    @Override
    public void m_146922_(float yRot) {
        super.m_146922_(yRot);
        f_20885_ = f_20883_ = m_146908_();
    }

    /** isCreative. */
    public boolean m_7500_() { return creative; }
    @Override public boolean m_5833_() { return spectator; }

    /** Host: creative mode on or off. */
    public void setCreative(boolean creative) { this.creative = creative; }
    /** Host: spectator mode on or off. */
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    /** Host: sneak (CROUCHING pose) or stand up. */
    public void setShiftKeyDown(boolean down) { m_20124_(down ? Pose.CROUCHING : Pose.STANDING); }

    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    @Override public boolean canBeSeenAsEnemy() { return !creative && !spectator && super.canBeSeenAsEnemy(); }
    @Override public boolean isInvulnerableTo(DamageSource source) { return creative || spectator; }
    @Override public boolean isPickable() { return !spectator && super.isPickable(); }

    /** Host: a melee hit with the main hand (ATTACK_DAMAGE plus the held sword's or tool's damage). */
    public boolean attack(Entity target) {
        Item item = m_21205_().m_41720_();
        double damage = m_21133_(Attributes.f_22281_);
        if (item instanceof SwordItem sword) damage += sword.getDamage();
        else if (item instanceof DiggerItem tool) damage += tool.getAttackDamage();
        return target instanceof LivingEntity living && living.hurt(DamageSource.playerAttack(this), (float) damage);
    }

    @Override
    protected float getDimensionHeight(Pose pose) {
        return switch (pose) {
            case CROUCHING -> 1.5F;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.6F;
            case SLEEPING, DYING -> 0.2F;
            default -> super.getDimensionHeight(pose);
        };
    }

    @Override
    protected float getDimensionEyeHeight(Pose pose) {
        return switch (pose) {
            case CROUCHING -> 1.27F;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case SLEEPING, DYING -> 0.2F;
            default -> super.getDimensionEyeHeight(pose);
        };
    }
}
