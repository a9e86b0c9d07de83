// Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy, not the real class.
package net.minecraft.world.entity.monster;

/** Marker for hostile mobs. */
public interface Enemy {
}
