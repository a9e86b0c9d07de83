// Stand-in for Minecraft's net.minecraft.world.level.block.TrapDoorBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Map;

/** A bottom trapdoor: closed it is a thin floor plate, open a thin panel on the north side. */
public class TrapDoorBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    private final BlockSetType type;

    public TrapDoorBlock(Properties properties, BlockSetType type) {
        super(properties.noOcclusion());
        this.type = type;
    }

    @Override
    protected void defineStateProperties(Map<Property<?>, Comparable<?>> defaults) {
        defaults.put(OPEN, false);
    }

    public BlockSetType type() {
        return type;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Unlike Minecraft's trapdoor, whose shape follows its FACING and HALF, this stub has
        // neither, so the open panel never turns away from north.
        return state.m_61143_(OPEN) ? Shapes.box(0, 0, 0, 1, 1, 3 / 16.0) : Shapes.box(0, 0, 0, 1, 3 / 16.0, 1);
    }
}
