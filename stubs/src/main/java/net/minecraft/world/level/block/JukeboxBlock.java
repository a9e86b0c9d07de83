// Stand-in for Minecraft's net.minecraft.world.level.block.JukeboxBlock, not the real class.
package net.minecraft.world.level.block;


public class JukeboxBlock extends Block {
    public JukeboxBlock(Properties properties) {
        super(properties.blockEntity());
    }
}
