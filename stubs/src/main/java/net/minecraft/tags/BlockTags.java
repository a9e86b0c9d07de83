// Stand-in for Minecraft's net.minecraft.tags.BlockTags, not the real class.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tag keys; which blocks are in a tag is decided by the blocks. */
public final class BlockTags {
    /**
     * The game's BlockTags declares many more tag keys; this stub declares only these ten.
     */
    public static final TagKey<Block> f_13028_ = create("banners");
    public static final TagKey<Block> f_13030_ = create("stairs");
    public static final TagKey<Block> f_13031_ = create("slabs");
    public static final TagKey<Block> f_13037_ = create("small_flowers");
    public static final TagKey<Block> f_13040_ = create("tall_flowers");
    public static final TagKey<Block> f_13073_ = create("crops");
    public static final TagKey<Block> f_13089_ = create("wool");
    public static final TagKey<Block> f_13095_ = create("wooden_doors");
    public static final TagKey<Block> f_144279_ = create("snow");
    public static final TagKey<Block> f_215838_ = create("wool_carpets");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("minecraft", name));
    }
}
