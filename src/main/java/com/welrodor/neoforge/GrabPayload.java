/*
 * Client-to-server request to grab the entity with a given network id, carrying a request id that
 * the server echoes back in HeldStatePayload; both ints are written as VarInts.
 */
package com.welrodor.neoforge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record GrabPayload(int entityId, int requestId) implements CustomPacketPayload {
    public static final Type<GrabPayload> TYPE = new Type<>(WelroDor.id("grab"));
    public static final StreamCodec<RegistryFriendlyByteBuf, GrabPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, GrabPayload::entityId,
            ByteBufCodecs.VAR_INT, GrabPayload::requestId,
            GrabPayload::new);

    @Override
    public Type<GrabPayload> type() {
        return TYPE;
    }
}
