/*
 * Arbitrates which exclusive behavior a mob runs, keeping the active state's enum name as a string
 * under "ActiveBehavior" in the mob's persistent data tag. tryTransitionTo reads that string,
 * treats an empty or unknown name as IDLE, and decides by priority whether the requested state may
 * replace it. On acceptance it calls performCleanup before storing the new name, so the keys owned
 * by the state being left are reset or dropped.
 */
package zyad.logicsense;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;

public class LogicsenseStateManager {

    /**
     * A lower priority number wins: a request replaces the current state when its number is
     * smaller, e.g. COMBAT (1) over SMELLING (3), or when it is equal but a different state.
     */
    public enum BehaviorState {
        // High Priority Exclusive
        COMBAT(1, Category.EXCLUSIVE),
        PANIC_FLEE(1, Category.EXCLUSIVE),
        
        // Medium-High Priority Exclusive
        TOUCH_RECON(2, Category.EXCLUSIVE),
        PROJ_RECON(2, Category.EXCLUSIVE),
        
        // Standard Exclusive
        SMELLING(3, Category.EXCLUSIVE),
        CORPSE_CHECK(4, Category.EXCLUSIVE),
        EXPLOSION_RECON(5, Category.EXCLUSIVE),
        SOUND_INVESTIGATE(6, Category.EXCLUSIVE),
        
        /**
         * IDLE has the largest number, so every other state outranks it, and it is also the
         * fallback when no valid name is stored.
         */
        IDLE(10, Category.EXCLUSIVE);

        public final int priority;
        public final Category category;

        BehaviorState(int priority, Category category) {
            this.priority = priority;
            this.category = category;
        }
    }

    public enum Category {
        EXCLUSIVE, // Only one at a time
        PARALLEL   // Can run with other parallels
    }

    /**
     * Returns true when newState is now, or may run as, the active behavior; false leaves the
     * stored state and its data untouched.
     */
    public static boolean tryTransitionTo(Mob mob, BehaviorState newState) {
        CompoundTag data = mob.getPersistentData();
        String currentStateName = data.m_128461_("ActiveBehavior");
        BehaviorState currentState = BehaviorState.IDLE;
        try {
            // An empty string skips valueOf; a stored name that matches no constant throws and
            // also ends as IDLE.
            if (!currentStateName.isEmpty()) currentState = BehaviorState.valueOf(currentStateName);
        } catch (IllegalArgumentException e) {
            currentState = BehaviorState.IDLE;
        }

        // PARALLEL check
        if (newState.category == Category.PARALLEL) {
            return true; 
        }

        // PRIORITY check for EXCLUSIVE states
        boolean canOverride = false;
        // Any state may drop back to IDLE; with IDLE already active, cleanup exits early and the
        // name is just rewritten.
        if (newState == BehaviorState.IDLE) {
            canOverride = true;
        } else if (newState == BehaviorState.SOUND_INVESTIGATE && 
                  (currentState == BehaviorState.SOUND_INVESTIGATE || currentState == BehaviorState.PROJ_RECON)) {
            // Without this branch PROJ_RECON (2) would block SOUND_INVESTIGATE (6); when
            // SOUND_INVESTIGATE replaces itself, cleanup returns early, so its search keys carry
            // over.
            canOverride = true; // Always allow hearing a new sound to take over searching or projectile reaction
        } else if (newState.priority < currentState.priority) {
            canOverride = true;
        } else if (newState.priority == currentState.priority && newState != currentState) {
            // Equal priority swaps peers, e.g. TOUCH_RECON to PROJ_RECON; re-requesting the
            // current state fails here and returns false.
            canOverride = true;
        }

        if (canOverride) {
            // Cleanup runs before the write so it still knows whose keys to reset.
            performCleanup(mob, currentState, newState);
            data.m_128359_("ActiveBehavior", newState.name());
            return true;
        }
        return false;
    }

    /**
     * Resets only the keys owned by oldState; states without a case, such as COMBAT and IDLE, get
     * just the m_21573_().m_26573_() call, and a same-state transition skips even that.
     */
    private static void performCleanup(Mob mob, BehaviorState oldState, BehaviorState newState) {
        if (oldState == newState) return;

        CompoundTag data = mob.getPersistentData();
        mob.m_21573_().m_26573_();

        switch (oldState) {
            case SMELLING -> {
                data.m_128379_("BigEventActive", false);
                data.m_128473_("SmallEventStage");
                data.m_128473_("SmellTargetX");
                data.m_128473_("SmellTargetY");
                data.m_128473_("SmellTargetZ");
                data.m_128473_("SmellTargetEyeY");
            }
            case PROJ_RECON -> {
                data.m_128405_("ProjReactionState", 0);
                data.m_128405_("ProjTimer", 0);
                data.m_128473_("ProjEntityId");
                data.m_128473_("ProjX"); data.m_128473_("ProjY"); data.m_128473_("ProjZ");
                data.m_128473_("ProjSourceX"); data.m_128473_("ProjSourceY"); data.m_128473_("ProjSourceZ");
            }
            case TOUCH_RECON -> {
                data.m_128379_("IsSearching", false);
                data.m_128379_("IsInvestigating", false);
                data.m_128473_("HitX"); data.m_128473_("HitY"); data.m_128473_("HitZ");
                data.m_128473_("SearchStartTime");
                data.m_128473_("InvestigateStartTime");
            }
            case SOUND_INVESTIGATE -> {
                data.m_128405_("HearState", 0);
                data.m_128405_("HearTimer", 0);
                data.m_128379_("HasBlindSpot", false);
                data.m_128473_("BlindX"); data.m_128473_("BlindY"); data.m_128473_("BlindZ");
                data.m_128473_("SoundX"); data.m_128473_("SoundY"); data.m_128473_("SoundZ");
                data.m_128473_("HearSourceUUID");
                data.m_128405_("SearchTicks", 0);
                data.m_128405_("SearchState", 0);
                data.m_128379_("SearchFinished", true);
                data.m_128379_("IsFullyAware", false);
                data.m_128473_("LXP"); data.m_128473_("LYP"); data.m_128473_("LZP");
            }
            case EXPLOSION_RECON -> {
                data.m_128473_("ExpActive");
                data.m_128473_("ExpMode");
                data.m_128473_("ExpTime");
                data.m_128473_("ExpWait");
                data.m_128473_("EX"); data.m_128473_("EY"); data.m_128473_("EZ"); data.m_128473_("ESp");
            }
            case CORPSE_CHECK -> {
                data.m_128405_("ls_pursuitTicks", 0);
                data.m_128405_("ls_investigatePhase", 0);
                data.m_128405_("ls_investigateTicks", 0);
                data.m_128473_("ls_pursuitX"); data.m_128473_("ls_pursuitY"); data.m_128473_("ls_pursuitZ");
            }
            case PANIC_FLEE -> {
                data.m_128405_("ls_panicTicks", 0);
                data.m_128379_("ls_isHiding", false);
                data.m_128473_("ls_dangerX"); data.m_128473_("ls_dangerY"); data.m_128473_("ls_dangerZ");
                // Leaving PANIC_FLEE also strips flee goals from the mob and clears shelter keys
                // through ModLogicUtils.
                ModLogicUtils.removeFleeGoals(mob);
                ModLogicUtils.clearShelterData(data);
            }
            default -> {}
        }
    }
}
