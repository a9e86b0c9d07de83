// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu, not the real class.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

/** A container screen's server-side model: a list of slots. */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return slots.get(index);
    }
}
