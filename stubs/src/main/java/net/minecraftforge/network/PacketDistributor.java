// Stand-in for Forge's net.minecraftforge.network.PacketDistributor, not the real class.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

/** Chooses the players a packet goes to. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.get()));
    /** The players of the chunk's level within 10 chunks of it. */
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(PacketDistributor::trackingChunk);

    private static final int TRACKING_RANGE_CHUNKS = 10;

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input), NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Forge asks the chunk map which players track the chunk, which follows view distance; this
     * stub takes every player of the level whose block position lies within a fixed square of 10
     * chunks on each axis. For example, a player at x 191.5 is in chunk 11, which counts for a
     * chunk at x 1 (difference 10) but not for one at x 0.
     */
    private static List<ServerPlayer> trackingChunk(Supplier<LevelChunk> supplier) {
        LevelChunk chunk = supplier.get();
        Level level = chunk.m_62953_();
        List<ServerPlayer> out = new ArrayList<>();
        if (!(level instanceof ServerLevel serverLevel)) return out;
        ChunkPos pos = chunk.m_7697_();
        for (ServerPlayer player : serverLevel.players()) {
            int cx = (int) Math.floor(player.m_20185_()) >> 4;
            int cz = (int) Math.floor(player.m_20189_()) >> 4;
            if (Math.abs(cx - pos.f_45578_) <= TRACKING_RANGE_CHUNKS && Math.abs(cz - pos.f_45579_) <= TRACKING_RANGE_CHUNKS) {
                out.add(player);
            }
        }
        return out;
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        public PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        /** Host: the receiving players, decided when the packet is sent. */
        public List<ServerPlayer> players() {
            return players.get();
        }

        public NetworkDirection getDirection() {
            return direction;
        }
    }
}
