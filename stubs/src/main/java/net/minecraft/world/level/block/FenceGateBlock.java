// Stand-in for Minecraft's net.minecraft.world.level.block.FenceGateBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Map;

/** A gate across the x axis: closed it collides 1.5 blocks high (can't be jumped), open it has no collision. */
public class FenceGateBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public FenceGateBlock(Properties properties) {
        super(properties.noOcclusion().shape(Shapes.box(0, 0, 6 / 16.0, 1, 1, 10 / 16.0)));
    }

    @Override
    protected void defineStateProperties(Map<Property<?>, Comparable<?>> defaults) {
        defaults.put(OPEN, false);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_61143_(OPEN) ? Shapes.empty() : Shapes.box(0, 0, 6 / 16.0, 1, 1.5, 10 / 16.0);
    }
}
