// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A piece of goal AI. Flags say which controls it holds while running; see GoalSelector. */
public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse: may start now. */
    public abstract boolean m_8036_();

    /** canContinueToUse: keep running. */
    public boolean m_8045_() {
        return m_8036_();
    }

    public boolean isInterruptable() {
        return true;
    }

    /** start. */
    public void m_8056_() { }

    /** stop. */
    public void m_8041_() { }

    /** tick, once per game tick while running. */
    public void m_8037_() { }

    /** setFlags. */
    public void m_7021_(EnumSet<Flag> newFlags) {
        flags.clear();
        flags.addAll(newFlags);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
