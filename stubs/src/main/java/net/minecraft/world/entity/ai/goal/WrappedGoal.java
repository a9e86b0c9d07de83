// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WrappedGoal, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A goal registered in a GoalSelector with its priority (lower number = more important) and run state. */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean isRunning;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** A running goal gives way to goal only if it is interruptable and goal has a lower priority number. */
    public boolean canBeReplacedBy(WrappedGoal other) {
        return isInterruptable() && other.getPriority() < getPriority();
    }

    @Override public boolean m_8036_() { return goal.m_8036_(); }
    @Override public boolean m_8045_() { return goal.m_8045_(); }
    @Override public boolean isInterruptable() { return goal.isInterruptable(); }
    @Override public void m_8037_() { goal.m_8037_(); }
    @Override public void m_7021_(EnumSet<Flag> flags) { goal.m_7021_(flags); }
    @Override public EnumSet<Flag> getFlags() { return goal.getFlags(); }

    @Override
    public void m_8056_() {
        if (isRunning) return;
        isRunning = true;
        goal.m_8056_();
    }

    @Override
    public void m_8041_() {
        if (!isRunning) return;
        isRunning = false;
        goal.m_8041_();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public int getPriority() {
        return priority;
    }

    /** getGoal. */
    public Goal m_26015_() {
        return goal;
    }
}
