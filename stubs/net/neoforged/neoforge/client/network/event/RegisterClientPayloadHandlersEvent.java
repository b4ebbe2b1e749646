// Stand-in for NeoForge's RegisterClientPayloadHandlersEvent: the client's handlers of payloads from the server.
package net.neoforged.neoforge.client.network.event;

import net.minecraft.network.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterClientPayloadHandlersEvent extends Event {
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, PayloadRegistrar.Handler<T> handler) {
        PacketFlow.CLIENTBOUND.receiver(type, (payload, player) -> handler.handle(payload, new PayloadRegistrar.Context(player)));
    }
}
