// Stand-in for Minecraft's net.minecraft.world.level.block.LeverBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

/** A lever: no collision. */
public class LeverBlock extends Block {
    public LeverBlock(Properties properties) {
        super(properties.noCollission().shape(Shapes.box(5 / 16.0, 0, 4 / 16.0, 11 / 16.0, 6 / 16.0, 12 / 16.0)));
    }
}
