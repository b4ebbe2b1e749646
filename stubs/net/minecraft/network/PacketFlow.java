// Stand-in for Minecraft's PacketFlow: one direction of play traffic between the client and the server in this one JVM.
package net.minecraft.network;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND;

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<RegistryFriendlyByteBuf, ?>> codecs = new IdentityHashMap<>();
    private final Map<CustomPacketPayload.Type<?>, BiConsumer<CustomPacketPayload, ServerPlayer>> receivers = new IdentityHashMap<>();
    /**
     * The last payload that crossed, as its receiver read it.
     */
    public CustomPacketPayload last;

    public <T extends CustomPacketPayload> void codec(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        codecs.put(type, codec);
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void receiver(CustomPacketPayload.Type<T> type, BiConsumer<T, ServerPlayer> receiver) {
        receivers.put(type, (BiConsumer<CustomPacketPayload, ServerPlayer>) receiver);
    }

    public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return !player.hasDisconnected() && receivers.containsKey(type);
    }

    /**
     * Writes the payload with the codec of its type and reads it back for the receiver, as the wire
     * would; nothing crosses to or from a disconnected player.
     */
    @SuppressWarnings("unchecked")
    public void send(ServerPlayer player, CustomPacketPayload payload) {
        if (player.hasDisconnected()) {
            return;
        }
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        last = codec.decode(buffer);
        buffer.release();
        BiConsumer<CustomPacketPayload, ServerPlayer> receiver = receivers.get(payload.type());
        if (receiver != null) {
            receiver.accept(last, player);
        }
    }
}
