// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties, not the real class.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** The shared property constants the stand-in blocks use. */
public class BlockStateProperties {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);
    public static final EnumProperty<BedPart> BED_PART = EnumProperty.create("part", BedPart.class);
    /**
     * The order here is north, south, west, east; Minecraft's horizontal plane lists north, east,
     * south, west.
     */
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    private BlockStateProperties() {
    }
}
