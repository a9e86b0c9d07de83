// Stand-in for Minecraft's net.minecraft.world.inventory.ItemCombinerMenu, not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** A menu combining two inputs (slots 0 and 1) into a result (slot 2). */
public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    public static final int INPUT_SLOT = 0;
    public static final int ADDITIONAL_SLOT = 1;
    public static final int RESULT_SLOT = 2;

    protected Player player;

    protected ItemCombinerMenu(int containerId) {
        super(containerId);
        addSlot(new Slot(INPUT_SLOT));
        addSlot(new Slot(ADDITIONAL_SLOT));
        addSlot(new Slot(RESULT_SLOT));
    }

    /** createResult: fills the result slot from the inputs. */
    public abstract void m_6640_();
}
