// Stand-in for Minecraft's net.minecraft.world.level.block.StairBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

/** Bottom half plus the upper north half, in the stand-in. */
public class StairBlock extends Block {
    public StairBlock(Properties properties) {
        super(properties.noOcclusion().blocksLight().shape(Shapes.or(Shapes.box(0, 0, 0, 1, 0.5, 1), Shapes.box(0, 0.5, 0, 1, 1, 0.5))));
    }
}
