/*
 * Carries corpse records from server to client over one Forge SimpleChannel, logicsense:main.
 * Server code builds a SyncCorpseS2CPacket from a BrainHandler.CorpseData, or from a bare position
 * for a removal, and sends it to the players tracking a chunk or to one player. encode and decode
 * share a layout that drops the payload for removals, and handle queues client-only work that adds
 * or removes the entry in BrainHandler.CORPSES_BY_DIMENSION under the client level's dimension.
 * register must run before any send, since the packet class has no id until then.
 */
package zyad.logicsense;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public class ModNetwork {
    /**
     * Both acceptance predicates compare against this string, so client and server must carry the
     * same value or the channel refuses the connection.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("logicsense", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
    /**
     * Ids are handed out in call order within register, so both sides must register packets in the
     * same order.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL.messageBuilder(SyncCorpseS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCorpseS2CPacket::encode)
                .decoder(SyncCorpseS2CPacket::decode)
                .consumerMainThread(SyncCorpseS2CPacket::handle)
                .add();
    }

    /**
     * Does nothing for a null chunk or a chunk of a client level.
     */
    public static void sendToTrackingChunk(LevelChunk chunk, Object packet) {
        if (chunk == null || chunk.m_62953_().m_5776_()) return;
        CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> chunk), packet);
    }

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        if (player == null) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static class SyncCorpseS2CPacket {
        public final BlockPos pos;
        public final boolean isRemove;
        public final long deathTime;
        public final String entityTypeId;
        public final float r, g, b;
        public final float yOffset;
        public final int lifetime;
        public final String texture;

        /**
         * Fills gaps with fixed defaults: an unregistered entity type becomes minecraft:pig, and a
         * null visual gives colour (0.6, 0, 0) with an empty texture string.
         */
        public SyncCorpseS2CPacket(BrainHandler.CorpseData corpse, boolean isRemove) {
            this.pos = corpse.pos;
            this.isRemove = isRemove;
            this.deathTime = corpse.deathTime;
            ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(corpse.entityType);
            this.entityTypeId = rl != null ? rl.toString() : "minecraft:pig";
            this.r = corpse.visual != null ? corpse.visual.r : 0.6f;
            this.g = corpse.visual != null ? corpse.visual.g : 0.0f;
            this.b = corpse.visual != null ? corpse.visual.b : 0.0f;
            this.yOffset = corpse.yOffset;
            this.lifetime = corpse.lifetime;
            // An empty texture is the marker the client handler reads as no texture.
            this.texture = (corpse.visual != null && corpse.visual.texture != null) ? corpse.visual.texture.toString() : "";
        }

        /**
         * Removal form: only pos is meaningful; every other field is zero or empty and is never
         * written to the buffer.
         */
        public SyncCorpseS2CPacket(BlockPos pos) {
            this.pos = pos;
            this.isRemove = true;
            this.deathTime = 0;
            this.entityTypeId = "";
            this.r = 0; this.g = 0; this.b = 0;
            this.yOffset = 0; this.lifetime = 0; this.texture = "";
        }

        public SyncCorpseS2CPacket(BlockPos pos, boolean isRemove, long deathTime, String entityTypeId, float r, float g, float b, float yOffset, int lifetime, String texture) {
            this.pos = pos;
            this.isRemove = isRemove;
            this.deathTime = deathTime;
            this.entityTypeId = entityTypeId;
            this.r = r; this.g = g; this.b = b;
            this.yOffset = yOffset;
            this.lifetime = lifetime;
            this.texture = texture;
        }

        /**
         * Field order here must match the argument order in decode exactly; a removal is just the
         * position and the flag.
         */
        public static void encode(SyncCorpseS2CPacket msg, FriendlyByteBuf buf) {
            buf.m_130064_(msg.pos);
            buf.writeBoolean(msg.isRemove);
            if (!msg.isRemove) {
                buf.writeLong(msg.deathTime);
                buf.m_130070_(msg.entityTypeId);
                buf.writeFloat(msg.r);
                buf.writeFloat(msg.g);
                buf.writeFloat(msg.b);
                buf.writeFloat(msg.yOffset);
                buf.writeInt(msg.lifetime);
                buf.m_130070_(msg.texture != null ? msg.texture : "");
            }
        }

        public static SyncCorpseS2CPacket decode(FriendlyByteBuf buf) {
            BlockPos pos = buf.m_130135_();
            boolean isRemove = buf.readBoolean();
            if (isRemove) return new SyncCorpseS2CPacket(pos);
            // Java evaluates these arguments left to right, so the reads consume the buffer in the
            // same order encode wrote it.
            return new SyncCorpseS2CPacket(
                pos, false, buf.readLong(), buf.m_130277_(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readInt(), buf.m_130277_()
            );
        }

        public static void handle(SyncCorpseS2CPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            // DistExecutor keeps the client-only handler class from being touched on a dedicated
            // server; setPacketHandled marks the message consumed.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPayloadHandler.handleCorpseSync(msg)));
            ctx.setPacketHandled(true);
        }
    }

    private static class ClientPayloadHandler {
        private static void handleCorpseSync(SyncCorpseS2CPacket packet) {
            ClientLevel clientLevel = Minecraft.m_91087_().f_91073_;
            // With no client level loaded the packet is dropped.
            if (clientLevel == null) return;

            ResourceKey<Level> dim = clientLevel.m_46472_();
            // The dimension's map is created on first use, so a removal for a dimension not seen
            // before just leaves an empty map.
            Map<BlockPos, BrainHandler.CorpseData> map = BrainHandler.CORPSES_BY_DIMENSION.computeIfAbsent(dim, k -> new ConcurrentHashMap<>());

            if (packet.isRemove) {
                map.remove(packet.pos);
            } else {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(packet.entityTypeId));
                // An id the client registry does not know falls back to EntityType.f_20510_
                // instead of failing.
                if (type == null) type = EntityType.f_20510_;
                
                BrainHandler.CorpseVisual visual;
                if (packet.texture != null && !packet.texture.isEmpty()) {
                    visual = new BrainHandler.CorpseVisual(packet.r, packet.g, packet.b, new ResourceLocation(packet.texture));
                } else {
                    visual = new BrainHandler.CorpseVisual(packet.r, packet.g, packet.b);
                }
                
                BrainHandler.CorpseData corpseData = new BrainHandler.CorpseData(packet.pos, packet.deathTime, type, visual, packet.yOffset, packet.lifetime);
                // put replaces any corpse already recorded at the same position.
                map.put(packet.pos, corpseData);
            }
        }
    }
}
