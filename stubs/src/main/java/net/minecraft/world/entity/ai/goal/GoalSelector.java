// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs goals by priority. Each tick: running goals that can't continue stop; then each idle goal that can
 * start does so if every flag it needs is free or held by a running goal it may replace (a lower priority
 * number replaces an interruptable goal); then the running goals tick.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    /** addGoal. */
    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    /** removeGoal: stops and drops every registration of the goal. */
    public void m_25363_(Goal goal) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_26015_() == goal) {
                w.m_8041_();
                lockedFlags.values().removeIf(h -> h == w);
                availableGoals.remove(w);
            }
        }
    }

    /** getAvailableGoals. */
    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    public List<WrappedGoal> getRunningGoals() {
        return availableGoals.stream().filter(WrappedGoal::isRunning).toList();
    }

    public void tick() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning() && (!availableGoals.contains(w) || !w.m_8045_())) {
                w.m_8041_();
                lockedFlags.values().removeIf(h -> h == w);
            }
        }
        List<WrappedGoal> sorted = new ArrayList<>(availableGoals);
        sorted.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        for (WrappedGoal w : sorted) {
            if (w.isRunning() || !availableGoals.contains(w) || !flagsFreeFor(w) || !w.m_8036_()) continue;
            for (Goal.Flag flag : w.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null && holder != w) {
                    holder.m_8041_();
                    lockedFlags.values().removeIf(h -> h == holder);
                }
                lockedFlags.put(flag, w);
            }
            w.m_8056_();
        }
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning() && availableGoals.contains(w)) w.m_8037_();
        }
    }

    private boolean flagsFreeFor(WrappedGoal w) {
        for (Goal.Flag flag : w.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }
}
