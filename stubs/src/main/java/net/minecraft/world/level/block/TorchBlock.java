// Stand-in for Minecraft's net.minecraft.world.level.block.TorchBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class TorchBlock extends Block {
    public TorchBlock(Properties properties) {
        super(properties.noCollission().shape(Shapes.box(6 / 16.0, 0, 6 / 16.0, 10 / 16.0, 10 / 16.0, 10 / 16.0)));
    }
}
