// Stand-in for Minecraft's net.minecraft.world.level.block.CampfireBlock, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;

import java.util.Map;

/** A campfire: 7/16 high, light 15 while LIT. */
public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * This stub ignores spawnParticles and fireDamage, which Minecraft's campfire keeps for smoke
     * particles and contact damage.
     */
    public CampfireBlock(boolean spawnParticles, int fireDamage, Properties properties) {
        super(properties.noOcclusion().blockEntity().shape(Shapes.box(0, 0, 0, 1, 7 / 16.0, 1))
                .lightLevel(s -> s.m_61143_(LIT) ? 15 : 0));
    }

    @Override
    protected void defineStateProperties(Map<Property<?>, Comparable<?>> defaults) {
        defaults.put(LIT, true);
    }
}
