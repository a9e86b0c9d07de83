// Stand-in for Minecraft's net.minecraft.world.level.block.DoorBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Map;

/**
 * Two blocks tall (HALF lower/upper). Closed: a thin panel on the FACING side of the block. Open: the panel
 * stands on the clockwise side and has no collision (so paths go through).
 */
public class DoorBlock extends Block {
    /** OPEN. */
    public static final BooleanProperty f_52727_ = BlockStateProperties.OPEN;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    private static final double T = 3.0 / 16.0;
    private final BlockSetType type;

    public DoorBlock(Properties properties, BlockSetType type) {
        super(properties.noOcclusion());
        this.type = type;
    }

    @Override
    protected void defineStateProperties(Map<Property<?>, Comparable<?>> defaults) {
        defaults.put(FACING, Direction.NORTH);
        defaults.put(f_52727_, false);
        defaults.put(HALF, DoubleBlockHalf.LOWER);
    }

    public BlockSetType type() {
        return type;
    }

    /** Host: mobs (and hands) can open it: wooden doors yes, iron no. */
    public boolean canOpenByHand() {
        return type.canOpenByHand();
    }

    /** setOpen: sets OPEN on this half (Level keeps the other half in step) and plays the open/close sound. */
    public void m_153165_(Entity who, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this) || state.m_61143_(f_52727_) == open) return;
        level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
        level.m_5594_(who instanceof Player p ? p : null, pos, type.doorSound("door", open), SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        Direction side = state.m_61143_(FACING);
        if (state.m_61143_(f_52727_)) side = side.m_122427_();
        return panel(side);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_61143_(f_52727_) ? Shapes.empty() : getShape(state, level, pos);
    }

    private static VoxelShape panel(Direction side) {
        switch (side) {
            case SOUTH: return Shapes.box(0, 0, 1 - T, 1, 1, 1);
            case WEST: return Shapes.box(0, 0, 0, T, 1, 1);
            case EAST: return Shapes.box(1 - T, 0, 0, 1, 1, 1);
            default: return Shapes.box(0, 0, 0, 1, 1, T);
        }
    }
}
