// Stand-in for Minecraft's net.minecraft.world.level.block.CropBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class CropBlock extends Block {
    public CropBlock(Properties properties) {
        super(properties.noCollission().shape(Shapes.box(0, 0, 0, 1, 0.25, 1)));
    }
}
