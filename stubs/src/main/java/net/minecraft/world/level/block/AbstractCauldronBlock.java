// Stand-in for Minecraft's net.minecraft.world.level.block.AbstractCauldronBlock, not the real class.
package net.minecraft.world.level.block;

/** Cauldrons (a full-cube collision in the stand-in). */
public abstract class AbstractCauldronBlock extends Block {
    public AbstractCauldronBlock(Properties properties) {
        super(properties.noOcclusion());
    }
}
