// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel, not the real class.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A packet channel. send() encodes the message to bytes for each target player, decodes it back as
 * the receiving side would and runs the handler, recording each delivery in {@link #delivered}.
 */
public class SimpleChannel {
    /** Host: one message received by one player (the decoded copy). */
    public record Delivery(ServerPlayer player, Object message) {
    }

    public final List<Delivery> delivered = Collections.synchronizedList(new ArrayList<>());

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    /**
     * Messages are keyed by class alone, and the id is stored but never written to the buffer.
     * Forge writes the id as a discriminator byte before the payload and uses it to choose the
     * decoder.
     */
    private final Map<Class<?>, Message<?>> messages = new ConcurrentHashMap<>();

    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, null);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** Delivers the message to every player of the target; nothing when the two sides' versions don't match. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> msg = (Message<M>) messages.get(message.getClass());
        if (msg == null) throw new IllegalArgumentException("Unregistered message type " + message.getClass().getName() + " on channel " + name);
        if (msg.direction() != null && msg.direction() != target.getDirection()) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " is registered for " + msg.direction());
        }
        String v = version.get();
        // Unlike Forge, which checks the version predicates during the connection handshake, this
        // stub tests them on every send and silently drops the message when either side rejects
        // the version.
        if (!clientAcceptedVersions.test(v) || !serverAcceptedVersions.test(v)) return;
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            if (msg.encoder() != null) msg.encoder().accept(message, buf);
            M decoded = msg.decoder() != null ? msg.decoder().apply(buf) : message;
            delivered.add(new Delivery(player, decoded));
            if (msg.consumer() != null) {
                // The context never carries a sender here, whereas Forge's gives the sending
                // player for packets that go to the server.
                NetworkEvent.Context ctx = new NetworkEvent.Context(target.getDirection(), null);
                msg.consumer().accept(decoded, () -> ctx);
            }
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs through the context's work queue, and the packet counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.messages.put(type, new Message<>(id, direction, encoder, decoder, consumer));
        }
    }
}
