// Stand-in for Minecraft's net.minecraft.world.level.block.RepeaterBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class RepeaterBlock extends Block {
    public RepeaterBlock(Properties properties) {
        super(properties.noOcclusion().shape(Shapes.box(0, 0, 0, 1, 2 / 16.0, 1)));
    }
}
