/*
 * Vetoes a mob's switch to a new target while the mob is still reacting, meaning its persistent
 * ReactionTicks is above zero and IsFullyAware is false, or when VisionHandler.canMobSeeTarget
 * reports no sight. A null new target, or a switch to whatever mob.m_21188_() returns, always
 * passes untouched.
 */
package zyad.logicsense;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "logicsense", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VisionEvents {

    @SubscribeEvent
    public static void onLivingTarget(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof Mob mob) {
            if (event.getNewTarget() != null) {
                if (event.getNewTarget() == mob.m_21188_()) {
                    return;
                }

                boolean isReacting = mob.getPersistentData().m_128451_("ReactionTicks") > 0 &&
                        !mob.getPersistentData().m_128471_("IsFullyAware");

                if (isReacting) {
                    event.setCanceled(true);
                    return;
                }

                // Sight is queried only after the reaction test, so a reacting mob is cancelled
                // without a vision check.
                boolean canSee = VisionHandler.canMobSeeTarget(mob, event.getNewTarget());
                if (!canSee) {
                    event.setCanceled(true);
                }
            }
        }
    }
}
