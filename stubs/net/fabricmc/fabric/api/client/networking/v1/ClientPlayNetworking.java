// Stand-in for Fabric API's ClientPlayNetworking: the client's payloads, over the stand-in PacketFlow.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.network.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /**
     * Always true; Fabric returns false if one is registered.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        PacketFlow.CLIENTBOUND.receiver(type, (payload, player) -> handler.receive(payload, new Context(Minecraft.getInstance())));
        return true;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return PacketFlow.SERVERBOUND.canSend(Minecraft.getInstance().player, type);
    }

    public static void send(CustomPacketPayload payload) {
        PacketFlow.SERVERBOUND.send(Minecraft.getInstance().player, payload);
    }

    public interface PlayPayloadHandler<T> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's Context also gives player() and responseSender().
     */
    public record Context(Minecraft client) {
    }
}
