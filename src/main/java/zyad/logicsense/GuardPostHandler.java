/*
 * Ties eligible mobs to a post through their Forge persistent data. When a marked mob becomes
 * busy, its position is stored as a home. Once it has stayed idle for a wait that is fixed for
 * each episode, it is sent back there with m_21573_().m_26519_. The episode ends on arrival within
 * the 9.0 check of m_20275_ or when HomeFailedTries reaches 15. Both endings clear the episode
 * keys, so the next busy spell records a new home.
 */
package zyad.logicsense;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "logicsense", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GuardPostHandler {

    /**
     * Forge calls this on the FORGE bus for each living entity's tick event; everything below
     * applies only to Mob instances.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        Level level = event.getEntity().m_9236_();
        if (level.m_5776_()) return;

        if (event.getEntity() instanceof Mob mob) {
            CompoundTag nbt = mob.getPersistentData();

            // Eligibility is computed once and cached, so a mob found ineligible stays excluded
            // for as long as IsGuardPostMob is present.
            if (!nbt.m_128441_("IsGuardPostMob")) {
                nbt.m_128379_("IsGuardPostMob", LogicSenseLib.isEligibleGuardMob(mob));
            }

            if (!nbt.m_128471_("IsGuardPostMob")) return;

            boolean isDynamicHomeSet = nbt.m_128471_("DynamicHomeSet");
            boolean isBusy = false; 

            // The m_8832_ lookup runs only for mobs with no m_5448_ and an "IDLE" ActiveBehavior,
            // and only when f_19797_ is a multiple of 40; between those checks the cached
            // IsInRaidArea value decides.
            if (mob.m_5448_() != null || !"IDLE".equals(nbt.m_128461_("ActiveBehavior"))) {
                isBusy = true;
            }
            else if (mob.f_19797_ % 40 == 0 && level instanceof ServerLevel serverLevel) {
                isBusy = serverLevel.m_8832_(mob.m_20183_()) != null;
                nbt.m_128379_("IsInRaidArea", isBusy);
            } else {
                isBusy = nbt.m_128471_("IsInRaidArea");
            }

            if (isBusy) {
                // The home is where the first busy tick of an episode found the mob; later busy
                // ticks keep it because DynamicHomeSet is already true.
                if (!isDynamicHomeSet) {
                    nbt.m_128347_("DynamicHomeX", mob.m_20185_());
                    nbt.m_128347_("DynamicHomeY", mob.m_20186_());
                    nbt.m_128347_("DynamicHomeZ", mob.m_20189_());
                    nbt.m_128379_("DynamicHomeSet", true);
                }
                // Resetting this on every busy tick makes the idle wait count from the last busy
                // tick, not the first.
                nbt.m_128405_("ReturnTimer", 0);
                // Picked only while it is 0, so the wait stays fixed until arrival or giving up
                // clears it.
                if (nbt.m_128451_("TargetWaitTime") == 0) {
                    nbt.m_128405_("TargetWaitTime", 300 + mob.m_217043_().m_188503_(301));
                }
            } else {
                // With no stored home there is nothing to return to, so an idle mob outside an
                // episode is left alone.
                if (!isDynamicHomeSet) return; 

                int returnTimer = nbt.m_128451_("ReturnTimer") + 1;
                nbt.m_128405_("ReturnTimer", returnTimer);

                // Example: with TargetWaitTime 450, the return starts on the 450th idle call in a
                // row, and any busy tick restarts the count at 0.
                if (returnTimer >= nbt.m_128451_("TargetWaitTime")) {
                    double hx = nbt.m_128459_("DynamicHomeX");
                    double hy = nbt.m_128459_("DynamicHomeY");
                    double hz = nbt.m_128459_("DynamicHomeZ");
                    
                    if (mob.m_20275_(hx, hy, hz) > 9.0) {
                        // Orders are re-issued only when m_26571_() is true or f_19797_ is a
                        // multiple of 40, not on every tick.
                        if (mob.m_21573_().m_26571_() || mob.f_19797_ % 40 == 0) {
                            double lastX = nbt.m_128459_("LastPostMoveX");
                            double lastZ = nbt.m_128459_("LastPostMoveZ");
                            
                            // A value below 0.25 means the mob moved less than 0.5 blocks across X
                            // and Z since the previous order.
                            double moveDistSq = (mob.m_20185_() - lastX) * (mob.m_20185_() - lastX) + 
                                               (mob.m_20189_() - lastZ) * (mob.m_20189_() - lastZ);
                            
                            nbt.m_128347_("LastPostMoveX", mob.m_20185_());
                            nbt.m_128347_("LastPostMoveZ", mob.m_20189_());
                            boolean isPhysicallyStuck = mob.f_19797_ % 40 == 0 && 
                                                        moveDistSq < 0.25 && 
                                                        !mob.m_21573_().m_26571_();

                            // A stuck check adds 3 and any other re-issue adds 1, so the limit of
                            // 15 is hit after 5 stuck checks, after 15 plain re-issues, or after a
                            // mix such as 3 stuck plus 6 plain.
                            int failedTries = nbt.m_128451_("HomeFailedTries") + (isPhysicallyStuck ? 3 : 1);

                            if (failedTries >= 15) {
                                // Too many failed attempts: give up on returning to the post
                                mob.m_21573_().m_26573_();
                                nbt.m_128379_("DynamicHomeSet", false);
                                nbt.m_128405_("ReturnTimer", 0);
                                nbt.m_128405_("TargetWaitTime", 0);
                                nbt.m_128405_("HomeFailedTries", 0);
                                nbt.m_128473_("LastPostMoveX");
                                nbt.m_128473_("LastPostMoveZ");
                            } else {
                                nbt.m_128405_("HomeFailedTries", failedTries);
                                mob.m_21573_().m_26519_(hx, hy, hz, 1.0D);
                            }
                        }
                    } else {
                        // Back at the post: clear the return state
                        mob.m_21573_().m_26573_();
                        nbt.m_128379_("DynamicHomeSet", false);
                        nbt.m_128405_("ReturnTimer", 0);
                        nbt.m_128405_("TargetWaitTime", 0);
                        nbt.m_128405_("HomeFailedTries", 0);
                    }
                }
            }
        }
    }
}
