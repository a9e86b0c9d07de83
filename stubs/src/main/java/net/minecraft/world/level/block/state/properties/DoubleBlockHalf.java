// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DoubleBlockHalf, not the real class.
package net.minecraft.world.level.block.state.properties;

/** Which half of a two-block-tall block (doors, tall plants). */
public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
