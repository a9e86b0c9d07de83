// Stand-in for Minecraft's net.minecraft.world.level.block.BedBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;

import java.util.Map;

/** A bed: 9/16 high. Its HEAD part is a minecraft:home point of interest. */
public class BedBlock extends Block {
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;

    public BedBlock(Properties properties) {
        super(properties.noOcclusion().blockEntity().shape(Shapes.box(0, 0, 0, 1, 9 / 16.0, 1)));
    }

    @Override
    protected void defineStateProperties(Map<Property<?>, Comparable<?>> defaults) {
        defaults.put(PART, BedPart.HEAD);
    }
}
