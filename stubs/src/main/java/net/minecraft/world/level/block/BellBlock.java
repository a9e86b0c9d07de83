// Stand-in for Minecraft's net.minecraft.world.level.block.BellBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class BellBlock extends Block {
    public BellBlock(Properties properties) {
        super(properties.noOcclusion().blockEntity().shape(Shapes.box(4 / 16.0, 4 / 16.0, 4 / 16.0, 12 / 16.0, 1, 12 / 16.0)));
    }
}
