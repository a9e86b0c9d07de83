// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState, not the real class.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.Map;

/** One state of a block. States are shared: a block hands out one object per combination of values. */
public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    @Override
    protected BlockState withValues(Map<Property<?>, Comparable<?>> newValues) {
        return owner.stateFor(newValues);
    }
}
