// Stand-in for Minecraft's net.minecraft.world.level.block.RepeaterBlock, not the real class.
package net.minecraft.world.level.block;


public class RepeaterBlock extends Block {
    public RepeaterBlock(Properties properties) {
        super(properties.noOcclusion().shape(net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0, 1, 2 / 16.0, 1)));
    }
}
