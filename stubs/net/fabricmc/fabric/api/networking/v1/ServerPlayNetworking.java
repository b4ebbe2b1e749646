// Stand-in for Fabric API's ServerPlayNetworking: the server's payloads, over the stand-in PacketFlow.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /**
     * Always true; Fabric returns false if one is registered.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        PacketFlow.SERVERBOUND.receiver(type, (payload, player) -> handler.receive(payload, new Context(player)));
        return true;
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return PacketFlow.CLIENTBOUND.canSend(player, type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PacketFlow.CLIENTBOUND.send(player, payload);
    }

    public interface PlayPayloadHandler<T> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's Context also gives server() and responseSender().
     */
    public record Context(ServerPlayer player) {
    }
}
