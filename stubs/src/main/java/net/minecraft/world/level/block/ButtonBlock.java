// Stand-in for Minecraft's net.minecraft.world.level.block.ButtonBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.shapes.Shapes;

/** A button: no collision. */
public class ButtonBlock extends Block {
    public ButtonBlock(Properties properties, BlockSetType type, int ticksToStayPressed, boolean arrowsCanPress) {
        super(properties.noCollission().shape(Shapes.box(5 / 16.0, 0, 6 / 16.0, 11 / 16.0, 2 / 16.0, 10 / 16.0)));
    }
}
