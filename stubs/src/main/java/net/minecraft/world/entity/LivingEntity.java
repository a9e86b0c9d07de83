// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity, not the real class.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** An entity with health, attributes, equipment, effects, a brain and Forge's damage event chain. */
public abstract class LivingEntity extends Entity {
    /** yBodyRot. */
    public float f_20883_;
    /** yHeadRot. */
    public float f_20885_;
    public int deathTime;
    private float health;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    protected Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Brain<?> brain = new Brain<>();
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        Map<Attribute, Double> base = new LinkedHashMap<>();
        // Base values come from this overridable hook, whereas the real class takes them from a
        // registry keyed by entity type.
        registerAttributes(base);
        base.forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
        health = m_21233_();
    }

    /** Base attribute values of this kind of entity; subclasses add or override entries. */
    protected void registerAttributes(Map<Attribute, Double> base) {
        base.put(Attributes.MAX_HEALTH, 20.0);
        base.put(Attributes.MOVEMENT_SPEED, 0.1);
        base.put(Attributes.KNOCKBACK_RESISTANCE, 0.0);
        base.put(Attributes.ARMOR, 0.0);
    }

    // ---- attributes and health ----
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.m_22135_();
    }

    public float m_21223_() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(m_21233_(), health)); }
    public float m_21233_() { return (float) m_21133_(Attributes.MAX_HEALTH); }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override public boolean m_6084_() { return !isRemoved() && health > 0.0F; }
    @Override public boolean isPickable() { return m_6084_(); }

    // ---- rotation ----
    /** moveTo: also turns head and body to the new yaw. */
    @Override
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        super.m_7678_(x, y, z, yRot, xRot);
        f_20885_ = f_20883_ = m_146908_();
    }

    /** getViewVector: a living entity looks where its head points. */
    @Override public Vec3 m_20252_(float partialTick) { return Vec3.m_82498_(m_146909_(), m_6080_()); }
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float yaw) { f_20885_ = yaw; }
    @Override public void m_5618_(float yaw) { f_20883_ = yaw; }

    // ---- combat ----
    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void m_6703_(@Nullable LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    /** canAttack: the target may be chosen as an enemy. */
    public boolean m_6779_(LivingEntity target) { return target.canBeSeenAsEnemy(); }
    public boolean canBeSeenAsEnemy() { return m_6084_(); }

    /** Whether this entity ignores the damage source (players in creative/spectator). */
    public boolean isInvulnerableTo(DamageSource source) { return false; }

    /**
     * Forge's chain: LivingAttackEvent, LivingHurtEvent (amount may change), LivingDamageEvent, health,
     * then LivingDeathEvent when the health reaches 0. Returns whether damage was dealt.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (m_9236_() == null || m_9236_().f_46443_ || isRemoved() || m_21224_() || isInvulnerableTo(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) m_6703_(attacker);
        LivingHurtEvent hurtEvent = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurtEvent) || hurtEvent.getAmount() <= 0) return false;
        LivingDamageEvent damageEvent = new LivingDamageEvent(this, source, hurtEvent.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damageEvent) || damageEvent.getAmount() <= 0) return false;
        // Unlike the real class, this applies no armor, resistance or hurt cooldown: the event's
        // amount comes straight off health.
        setHealth(health - damageEvent.getAmount());
        if (m_21224_()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; the body is removed 20 ticks later. */
    public void die(DamageSource source) {
        // Only the event is posted; the real method also drops loot and credits the killer.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }

    @Override
    protected void onLanded(float distance) {
        LivingFallEvent event = new LivingFallEvent(this, distance, 1.0F);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        // Jump boost, which lowers fall damage in the real class, is not counted here.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage > 0) hurt(DamageSource.fall(), damage);
    }

    // ---- equipment ----
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    /** broadcastBreakEvent: the item in that hand broke (the stand-in shows no particles). */
    public void m_21190_(InteractionHand hand) { }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance effect) {
        // This always replaces any effect of the same kind and returns true, while the real method
        // merges with an existing effect, posts Forge events and can refuse.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    @Override public boolean isInvisible() { return super.isInvisible() || m_21023_(MobEffects.f_19609_); }

    // ---- sleeping and brain ----
    public boolean m_5803_() { return sleepingPos != null; }

    public Brain<?> m_6274_() { return brain; }

    /** hasLineOfSight: a ray from eye to eye through collider block shapes (the mod's mixin replaces it). */
    public boolean m_142582_(Entity target) {
        if (target.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    // ---- tick ----
    /** Posts LivingTickEvent (cancel skips the tick), then AI while alive, then movement. */
    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this)) || isRemoved()) return;
        baseTick();
        if (isRemoved()) return;
        if (m_21224_()) {
            if (++deathTime >= 20) m_146870_();
        } else {
            aiStep();
        }
        if (!isRemoved()) travel();
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) m_6703_(null);
        effects.values().removeIf(e -> !e.tick());
    }

    /** AI of a living entity; Mob runs its goals, navigation and controls here. */
    protected void aiStep() { }
}
