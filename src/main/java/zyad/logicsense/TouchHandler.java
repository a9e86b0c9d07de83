/*
 * Sends hostile, neutral or hearing-list mobs that are hit by a close or direct attacker they
 * cannot perceive into a TOUCH_RECON search instead of straight combat. onMobAttacked records the
 * attacker's id and position, drops the mob's targets and asks the state manager for TOUCH_RECON.
 * onLivingTick then walks the mob to the hit position for up to 160 ticks, sweeps its gaze for 60
 * ticks and returns to IDLE, but switches to COMBAT as soon as the attacker is perceived. Both
 * handlers are instance methods, so an instance must be registered on the event bus for them to
 * run.
 */
package zyad.logicsense;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class TouchHandler {

    /**
     * Not read by the methods here; the arrival check uses its own 1.5-block radius.
     */
    private static final double TOUCH_RANGE = 0.5D;
    private static final long MAX_MOVE_TICKS = 160L;
    private static final long INVESTIGATE_TICKS = 60L;

    /**
     * Hostility comes only from the HOSTILE_MOBS id list, not from the class hierarchy.
     */
    private static boolean isHostile(LivingEntity entity) {
        if (entity == null) return false;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return id != null && LogicSenseLib.HOSTILE_MOBS.contains(id.toString());
    }

    private static boolean isPassive(LivingEntity entity) {
        if (entity == null) return false;
        boolean isPeacefulType = entity instanceof Animal ||
                entity instanceof WaterAnimal ||
                entity instanceof AmbientCreature ||
                entity instanceof AbstractVillager;
        // A neutral or listed hostile animal or villager is not passive, so it can still react.
        return isPeacefulType && !(entity instanceof NeutralMob) && !isHostile(entity);
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) return;

        // 1. FILTER: Skip completely peaceful passives
        if (isPassive(mob)) return;

        // 2. FILTER: Skip if mob isn't hostile, neutral or hearing sensitive
        if (!isTouchSensitive(mob)) return;

        CompoundTag data = mob.getPersistentData();
        // ReactionTicks from 1 to 19 pause the search movement below but not the attacker check.
        boolean isReacting = data.m_128451_("ReactionTicks") > 0 && data.m_128451_("ReactionTicks") < 20;
        boolean isSearching = "TOUCH_RECON".equals(data.m_128461_("ActiveBehavior"));

        if (isSearching) {
            // --- REDIRECT AGGRO ARBITRATION ---
            int attackerId = data.m_128451_("ls_touchAttackerId");
            Entity attackerEnt = mob.m_9236_().m_6815_(attackerId);

            if (attackerEnt instanceof LivingEntity attacker) {
                // Perceiving the attacker, by sight or the second check, ends the search and hands
                // the mob to combat with that attacker.
                if (mob.m_142582_(attacker) || mob.m_217066_(attacker)) {
                    LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.COMBAT);
                    mob.m_6710_(attacker);

                    // STOP RECON: Target acquired, clear search state
                    data.m_128379_("IsSearching", false);
                    data.m_128379_("IsInvestigating", false);
                    data.m_128473_("ls_touchAttackerId");
                    return;
                }
            }

            // --- PASSIVE MEMORY CLEAR ---
            LivingEntity target = mob.m_5448_();
            LivingEntity revengeTarget = mob.m_21188_();

            // Targets the mob cannot see are dropped so the search is not cut short by an old
            // memory.
            if (target != null && !mob.m_142582_(target)) mob.m_6710_(null);
            if (revengeTarget != null && !mob.m_142582_(revengeTarget)) mob.m_6703_(null);

            // A target still set after the clearing above is visible, so the search ends in favour
            // of it.
            if (mob.m_5448_() != null && mob.m_142582_(mob.m_5448_())) {
                data.m_128379_("IsSearching", false);
                data.m_128379_("IsInvestigating", false);
                data.m_128473_("ls_touchAttackerId");
                return;
            }
        }

        if (mob.m_5448_() != null) return;

        // Another behavior owns the mob; touch recon itself keeps running
        String activeBehavior = data.m_128461_("ActiveBehavior");
        // An empty or IDLE behaviour lets the mob pass; any other behaviour blocks it unless it is
        // the touch search itself.
        if (!activeBehavior.isEmpty() && !"IDLE".equals(activeBehavior) && !isSearching) return;

        if (isSearching && !isReacting) {
            long currentTime = mob.m_9236_().m_46467_();
            double hitX = data.m_128459_("HitX");
            double hitY = data.m_128459_("HitY");
            double hitZ = data.m_128459_("HitZ");

            if (!data.m_128471_("IsInvestigating")) {
                long moveElapsed = currentTime - data.m_128454_("SearchStartTime");
                // Uses the mob's own Y, so only horizontal distance counts; 2.25 is 1.5 blocks
                // squared.
                double distSq = mob.m_20275_(hitX, mob.m_20186_(), hitZ);

                if (moveElapsed < MAX_MOVE_TICKS && distSq > 2.25) {
                    // Repaths every 15 game ticks, or at once when navigation has stopped, so a
                    // blocked path is retried.
                    if (currentTime % 15 == 0 || !mob.m_21573_().m_26572_()) {
                        mob.m_21573_().m_26519_(hitX, hitY, hitZ, 1.05D);
                    }
                    mob.m_21563_().m_24950_(hitX, hitY + mob.m_20192_(), hitZ, 30.0F, 30.0F);
                } else {
                    // Moving ends after 160 ticks or on arrival within 1.5 blocks, whichever comes
                    // first.
                    data.m_128379_("IsInvestigating", true);
                    data.m_128356_("InvestigateStartTime", currentTime);
                    mob.m_21573_().m_26573_();
                }
            } else {
                long investigateElapsed = currentTime - data.m_128454_("InvestigateStartTime");
                if (investigateElapsed < INVESTIGATE_TICKS) {
                    mob.m_21573_().m_26573_();
                    // Elapsed 0–20 looks 45 degrees one way, 21–39 the other and 40–59 back, at
                    // the mob's eye height 4 blocks out.
                    float targetAngle = (investigateElapsed % 40 > 20) ? 45.0F : -45.0F;
                    double rad = Math.toRadians(mob.m_146908_() + targetAngle);
                    double lx = mob.m_20185_() - Math.sin(rad) * 4.0;
                    double lz = mob.m_20189_() + Math.cos(rad) * 4.0;
                    mob.m_21563_().m_24950_(lx, mob.m_20188_(), lz, 15.0F, 15.0F);
                } else {
                    // Ends the search after 60 ticks of looking without finding anyone.
                    LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.IDLE);
                    data.m_128379_("IsSearching", false);
                    data.m_128379_("IsInvestigating", false);
                }
            }
        }
    }

    @SubscribeEvent
    public void onMobAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        // Attacks with no causing entity, such as falls or fire, never start a search.
        if (event.getSource().m_7639_() == null) return;

        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            // 1. FILTER: Ignore if the attacker is a Creative player
            if (attacker instanceof Player p && p.m_7500_()) return;

            // 2. FILTER: Skip if mob is peaceful
            if (isPassive(mob)) return;

            // 3. FILTER: Skip if mob isn't sensitive
            if (!isTouchSensitive(mob)) return;

            // 144 is 12 blocks squared; an attack counts when the attacker is that close or is
            // itself the direct source.
            boolean isCloseAttack = mob.m_20280_(attacker) <= 144.0D;
            boolean isDirectMelee = event.getSource().m_7640_() == attacker;

            if (isCloseAttack || isDirectMelee) {
                // A search starts only when the mob cannot already perceive the attacker;
                // otherwise normal targeting handles it.
                if (!mob.m_142582_(attacker) && !mob.m_217066_(attacker)) {
                    if (LogicsenseStateManager.tryTransitionTo(mob, LogicsenseStateManager.BehaviorState.TOUCH_RECON)) {
                        CompoundTag data = mob.getPersistentData();
                        data.m_128379_("IsSearching", true);
                        data.m_128379_("IsInvestigating", false);
                        data.m_128356_("SearchStartTime", mob.m_9236_().m_46467_());

                        data.m_128347_("HitX", attacker.m_20185_());
                        data.m_128347_("HitY", attacker.m_20186_());
                        data.m_128347_("HitZ", attacker.m_20189_());
                        data.m_128405_("ls_touchAttackerId", attacker.m_19879_());

                        // Both targets are cleared so the mob searches the hit position instead of
                        // turning straight on the attacker.
                        mob.m_6710_(null);
                        mob.m_6703_(null);
                    }
                }
            }
        }
    }

    /**
     * Accepts listed hostiles, any NeutralMob, or types in the HEARING_MOBS id list.
     */
    private boolean isTouchSensitive(Mob mob) {
        if (isHostile(mob)) return true;
        if (mob instanceof NeutralMob) return true;
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        return id != null && LogicSenseLib.HEARING_MOBS.contains(id.toString());
    }
}
