// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk, not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** A 16x16 column of a level; the blocks themselves live in the Level. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** getLevel. */
    public Level m_62953_() {
        return level;
    }

    /** getPos. */
    public ChunkPos m_7697_() {
        return pos;
    }

    @Override
    public String toString() {
        return "LevelChunk" + pos + " of " + level;
    }
}
