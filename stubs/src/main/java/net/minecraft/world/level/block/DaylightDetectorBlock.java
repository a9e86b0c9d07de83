// Stand-in for Minecraft's net.minecraft.world.level.block.DaylightDetectorBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class DaylightDetectorBlock extends Block {
    public DaylightDetectorBlock(Properties properties) {
        super(properties.noOcclusion().blockEntity().shape(Shapes.box(0, 0, 0, 1, 6 / 16.0, 1)));
    }
}
