// Stand-in for Minecraft's net.minecraft.world.level.block.NoteBlock, not the real class.
package net.minecraft.world.level.block;


public class NoteBlock extends Block {
    public NoteBlock(Properties properties) {
        super(properties);
    }
}
