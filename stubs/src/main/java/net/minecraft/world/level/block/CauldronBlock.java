// Stand-in for Minecraft's net.minecraft.world.level.block.CauldronBlock, not the real class.
package net.minecraft.world.level.block;


public class CauldronBlock extends AbstractCauldronBlock {
    public CauldronBlock(Properties properties) {
        super(properties);
    }
}
