// Stand-in for NeoForge's ClientPacketDistributor: sends to the server over the stand-in PacketFlow.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketFlow.SERVERBOUND.send(Minecraft.getInstance().player, payload);
    }
}
