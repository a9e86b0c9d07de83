// Stand-in for Minecraft's net.minecraft.world.entity.Mob, not the real class.
package net.minecraft.world.entity;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/** A living entity with goal AI: goal and target selectors, navigation, move/look controls and sensing. */
public abstract class Mob extends LivingEntity {
    /** goalSelector. */
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    @Nullable
    private LivingEntity target;
    private float zza, xxa;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        registerGoals();
    }

    @Override
    protected void registerAttributes(Map<Attribute, Double> base) {
        super.registerAttributes(base);
        base.put(Attributes.MOVEMENT_SPEED, 0.25);
        base.put(Attributes.f_22277_, 16.0);
    }

    /** Subclasses add their goals to f_21345_ and targetSelector. */
    protected void registerGoals() { }

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public LookControl m_21563_() { return lookControl; }
    public MoveControl m_21566_() { return moveControl; }
    public PathNavigation m_21573_() { return navigation; }
    public Sensing m_21574_() { return sensing; }

    public void m_21564_(float v) { zza = v; }
    public void m_21570_(float v) { xxa = v; }

    /** Head turn speed and pitch limit LookControl uses by default. */
    public int getMaxHeadYRot() { return 75; }
    public int getHeadRotSpeed() { return 10; }
    public int getMaxHeadXRot() { return 40; }

    @Nullable public LivingEntity m_5448_() { return target; }

    /** setTarget: posts LivingChangeTargetEvent; cancelled keeps the old target, else the event's new target. */
    public void m_6710_(@Nullable LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    /** isWithinMeleeAttackRange: the boxes, grown by the reach, touch. */
    public boolean m_217066_(LivingEntity target) {
        double reach = Math.sqrt(2.04) - 0.6;
        return m_20191_().m_82377_(reach, 0.0, reach).m_82381_(target.m_20191_());
    }

    /** doHurtTarget: hits the target for the ATTACK_DAMAGE value. */
    public boolean doHurtTarget(Entity target) {
        float damage = m_21051_(Attributes.f_22281_) == null ? 0.0F : (float) m_21133_(Attributes.f_22281_);
        return target instanceof LivingEntity living && living.hurt(DamageSource.mobAttack(this), damage);
    }

    @Override
    protected void aiStep() {
        sensing.tick();
        m_6274_().tick(this);
        targetSelector.tick();
        f_21345_.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        // The body turns with the movement, and follows the head when it turns too far.
        if (moveControl.hasWanted()) f_20883_ = m_146908_();
        float diff = Mth.m_14177_(f_20885_ - f_20883_);
        if (Math.abs(diff) > getMaxHeadYRot()) f_20883_ = f_20885_ - Math.signum(diff) * getMaxHeadYRot();
    }
}
