// Stand-in for NeoForge's PayloadRegistrar: binds payload types to codecs and server handlers on the stand-in PacketFlow.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.PacketFlow;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public final class PayloadRegistrar {
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        PacketFlow.SERVERBOUND.codec(type, codec);
        PacketFlow.SERVERBOUND.receiver(type, (payload, player) -> handler.handle(payload, new Context(player)));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        PacketFlow.CLIENTBOUND.codec(type, codec);
        return this;
    }

    /**
     * Stands in for NeoForge's IPayloadHandler.
     */
    public interface Handler<T> {
        void handle(T payload, Context context);
    }

    /**
     * Stands in for NeoForge's IPayloadContext: the player on the server's side of the connection.
     */
    public record Context(Player player) {
    }
}
