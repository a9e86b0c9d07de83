// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * The blocks the mod and a test scene need, registered in BuiltInRegistries.BLOCK at class init.
 * Fields the mod reads carry SRG names (official name in the comment); the rest have plain names.
 */
public class Blocks {
    /** AIR. */
    public static final Block f_50016_ = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().explosionResistance(6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().explosionResistance(0.6F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().explosionResistance(0.5F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().explosionResistance(6.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().explosionResistance(3.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().explosionResistance(3600000.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().explosionResistance(1200.0F)));
    /** GLASS. */
    public static final Block f_50058_ = register("glass", new Block(Properties.of().noOcclusion().explosionResistance(0.3F)));
    /** TINTED_GLASS. */
    public static final Block f_152498_ = register("tinted_glass", new Block(Properties.of().noOcclusion().explosionResistance(0.3F)));
    public static final Block WHITE_STAINED_GLASS = register("white_stained_glass", new Block(Properties.of().noOcclusion().explosionResistance(0.3F)));
    /** GLASS_PANE: a cross of two thin planes in the stand-in (no neighbour connections). */
    public static final Block f_50185_ = register("glass_pane", new Block(Properties.of().noOcclusion().explosionResistance(0.3F)
            .shape(Shapes.or(Shapes.box(0, 0, 7 / 16.0, 1, 1, 9 / 16.0), Shapes.box(7 / 16.0, 0, 0, 9 / 16.0, 1, 1)))));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().explosionResistance(0.8F)), BlockTags.f_13089_);
    public static final Block WHITE_CARPET = register("white_carpet", new Block(Properties.of().noOcclusion().explosionResistance(0.1F)
            .shape(Shapes.box(0, 0, 0, 1, 1 / 16.0, 1))), BlockTags.f_215838_);
    /** HAY_BLOCK. */
    public static final Block f_50335_ = register("hay_block", new Block(Properties.of().explosionResistance(0.5F)));
    /** MOSS_BLOCK. */
    public static final Block f_152544_ = register("moss_block", new Block(Properties.of().explosionResistance(0.1F)));
    /** GRASS (short grass). */
    public static final Block f_50034_ = register("grass", plant());
    /** FERN. */
    public static final Block f_50035_ = register("fern", plant());
    /** TALL_GRASS. */
    public static final Block f_50359_ = register("tall_grass", plant());
    /** LARGE_FERN. */
    public static final Block f_50360_ = register("large_fern", plant());
    /**
     * Dandelion and poppy take the grass-sized plant() outline in this stub, whereas Minecraft's
     * flowers have a narrower 5/16 to 11/16 outline that is 10/16 tall.
     */
    public static final Block DANDELION = register("dandelion", plant(), BlockTags.f_13037_);
    public static final Block POPPY = register("poppy", plant(), BlockTags.f_13037_);
    public static final Block SUNFLOWER = register("sunflower", plant(), BlockTags.f_13040_);
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of()), BlockTags.f_13073_);
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(Properties.of()));
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock(Properties.of().explosionResistance(3.0F)), BlockTags.f_13031_);
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(Properties.of().explosionResistance(3.0F)), BlockTags.f_13030_);
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Properties.of().explosionResistance(3.0F), BlockSetType.OAK), BlockTags.f_13095_);
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(Properties.of().explosionResistance(5.0F), BlockSetType.IRON));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(Properties.of().explosionResistance(3.0F), BlockSetType.OAK));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(Properties.of().explosionResistance(3.0F)));
    public static final Block OAK_BUTTON = register("oak_button", new ButtonBlock(Properties.of(), BlockSetType.OAK, 30, true));
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(Properties.of(), BlockSetType.STONE, 20, false));
    public static final Block LEVER = register("lever", new LeverBlock(Properties.of()));
    public static final Block BELL = register("bell", new BellBlock(Properties.of().explosionResistance(5.0F)));
    public static final Block NOTE_BLOCK = register("note_block", new NoteBlock(Properties.of()));
    public static final Block JUKEBOX = register("jukebox", new JukeboxBlock(Properties.of().explosionResistance(6.0F)));
    public static final Block COMPOSTER = register("composter", new ComposterBlock(Properties.of()));
    public static final Block CAULDRON = register("cauldron", new CauldronBlock(Properties.of()));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(true, 1, Properties.of()));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().explosionResistance(0.2F)));
    public static final Block COMPARATOR = register("comparator", new ComparatorBlock(Properties.of()));
    public static final Block REPEATER = register("repeater", new RepeaterBlock(Properties.of()));
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", new DaylightDetectorBlock(Properties.of()));
    public static final Block DRAGON_EGG = register("dragon_egg", new DragonEggBlock(Properties.of().explosionResistance(9.0F)));
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock(Properties.of().explosionResistance(1200.0F)));
    /** LIGHT. */
    public static final Block f_152480_ = register("light", new LightBlock(Properties.of().explosionResistance(3600000.0F)));
    public static final Block TORCH = register("torch", new TorchBlock(Properties.of().lightLevel(s -> 14)));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().lightLevel(s -> 15).explosionResistance(0.3F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().explosionResistance(100.0F)));
    /** LAVA. */
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().lightLevel(s -> 15).explosionResistance(100.0F)));
    /** FIRE. */
    public static final Block f_50083_ = register("fire", new Block(Properties.of().noCollission().shape(Shapes.box(0, 0, 0, 1, 1 / 16.0, 1))
            .lightLevel(s -> 15).explosionResistance(0.0F)));
    /** SNOW (a one-layer snow cover: no collision, 2/16 outline). */
    public static final Block SNOW = register("snow", new Block(Properties.of().noCollission().shape(Shapes.box(0, 0, 0, 1, 2 / 16.0, 1))
            .explosionResistance(0.1F)), BlockTags.f_144279_);
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().explosionResistance(0.2F)), BlockTags.f_144279_);
    public static final Block WHITE_BANNER = register("white_banner", new Block(Properties.of().noCollission().blockEntity()
            .shape(Shapes.box(4 / 16.0, 0, 4 / 16.0, 12 / 16.0, 1, 12 / 16.0))), BlockTags.f_13028_);

    private static Block plant() {
        return new Block(Properties.of().noCollission().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)));
    }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        // Block tags are attached in code at registration in this stub, whereas in Minecraft they
        // are loaded from data-pack tag files and not set on the block when it is registered.
        block.addTags(tags);
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", id), block);
    }

    /** Host: a block by id ("stone" or "minecraft:stone"), null if unknown. */
    public static Block byId(String id) {
        return BuiltInRegistries.BLOCK.get(new ResourceLocation(id.contains(":") ? id : "minecraft:" + id));
    }
}
