// Stand-in for Minecraft's net.minecraft.world.level.CommonLevelAccessor, not the real class.
package net.minecraft.world.level;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {
}
