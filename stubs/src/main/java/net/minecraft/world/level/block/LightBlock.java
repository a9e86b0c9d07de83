// Stand-in for Minecraft's net.minecraft.world.level.block.LightBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;

import java.util.Map;

/** The invisible light block: no shape, emits its LEVEL (default 15). */
public class LightBlock extends Block {
    /** LEVEL. */
    public static final IntegerProperty f_153657_ = BlockStateProperties.LEVEL;

    public LightBlock(Properties properties) {
        super(properties.noCollission().shape(Shapes.empty()).lightLevel(s -> s.m_61143_(f_153657_)));
    }

    @Override
    protected void defineStateProperties(Map<Property<?>, Comparable<?>> defaults) {
        defaults.put(f_153657_, 15);
    }
}
