// Stand-in for NeoForge's PacketDistributor: sends to a player's client over the stand-in PacketFlow.
package net.neoforged.neoforge.network;

import net.minecraft.network.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketFlow.CLIENTBOUND.send(player, payload);
    }
}
