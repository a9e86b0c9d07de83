// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiType, not the real class.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Predicate;

/** A kind of point of interest: which block states are one, how many mobs may claim it, how far it counts. */
public record PoiType(Predicate<BlockState> matchingStates, int maxTickets, int validRange) {
    public boolean is(BlockState state) {
        return matchingStates.test(state);
    }
}
