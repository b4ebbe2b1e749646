// Stand-in for Fabric API's PayloadTypeRegistry: the codecs of one direction's payloads.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.PacketFlow;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry(PacketFlow.SERVERBOUND);
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry(PacketFlow.CLIENTBOUND);
    private final PacketFlow flow;

    private PayloadTypeRegistry(PacketFlow flow) {
        this.flow = flow;
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /**
     * Void and overwrites repeats; Fabric returns TypeAndCodec and rejects a type registered
     * twice.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        flow.codec(type, codec);
    }
}
