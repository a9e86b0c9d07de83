// Stand-in for Minecraft's net.minecraft.world.level.block.ComposterBlock, not the real class.
package net.minecraft.world.level.block;


public class ComposterBlock extends Block {
    public ComposterBlock(Properties properties) {
        super(properties.noOcclusion());
    }
}
