// Stand-in for Minecraft's net.minecraft.world.level.block.DragonEggBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class DragonEggBlock extends Block {
    public DragonEggBlock(Properties properties) {
        super(properties.noOcclusion().shape(Shapes.box(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 1, 15 / 16.0)));
    }
}
