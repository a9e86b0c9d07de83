// Stand-in for Minecraft's net.minecraft.world.level.block.RespawnAnchorBlock, not the real class.
package net.minecraft.world.level.block;


public class RespawnAnchorBlock extends Block {
    public RespawnAnchorBlock(Properties properties) {
        super(properties);
    }
}
