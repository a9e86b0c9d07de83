// Stand-in for Minecraft's net.minecraft.world.level.block.ComparatorBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class ComparatorBlock extends Block {
    public ComparatorBlock(Properties properties) {
        super(properties.noOcclusion().blockEntity().shape(Shapes.box(0, 0, 0, 1, 2 / 16.0, 1)));
    }
}
