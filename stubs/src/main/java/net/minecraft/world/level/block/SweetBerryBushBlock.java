// Stand-in for Minecraft's net.minecraft.world.level.block.SweetBerryBushBlock, not the real class.
package net.minecraft.world.level.block;

/** A bush: no collision. */
public class SweetBerryBushBlock extends Block {
    public SweetBerryBushBlock(Properties properties) {
        super(properties.noCollission());
    }
}
