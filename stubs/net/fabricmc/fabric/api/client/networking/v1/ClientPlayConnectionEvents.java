// Stand-in for Fabric API's ClientPlayConnectionEvents; the handler is the player's one connection here.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ClientPlayConnectionEvents {
    public static final Event<BiConsumer<ServerGamePacketListenerImpl, Minecraft>> DISCONNECT = Event.biConsumers();

    private ClientPlayConnectionEvents() {
    }
}
