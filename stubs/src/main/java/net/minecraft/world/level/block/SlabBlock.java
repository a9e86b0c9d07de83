// Stand-in for Minecraft's net.minecraft.world.level.block.SlabBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

/** Always a bottom slab in the stand-in. */
public class SlabBlock extends Block {
    public SlabBlock(Properties properties) {
        super(properties.noOcclusion().blocksLight().shape(Shapes.box(0, 0, 0, 1, 0.5, 1)));
    }
}
