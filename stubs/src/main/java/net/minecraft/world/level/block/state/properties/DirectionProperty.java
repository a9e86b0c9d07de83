// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DirectionProperty, not the real class.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

import java.util.Arrays;

public class DirectionProperty extends EnumProperty<Direction> {
    /**
     * Takes varargs here, where Minecraft's constructor takes a Collection.
     */
    protected DirectionProperty(String name, Direction... values) {
        super(name, Direction.class, Arrays.asList(values));
    }

    public static DirectionProperty create(String name, Direction... values) {
        return new DirectionProperty(name, values);
    }
}
