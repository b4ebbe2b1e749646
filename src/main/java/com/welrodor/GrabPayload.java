/*
 * Client-to-server grab request that names the target by network entity id and carries a request
 * id the server echoes back in HeldStatePayload; both ints are written as var-ints.
 */
package com.welrodor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record GrabPayload(int entityId, int requestId) implements CustomPacketPayload {
    public static final Type<GrabPayload> TYPE = new Type<>(WelroDor.id("grab"));
    public static final StreamCodec<RegistryFriendlyByteBuf, GrabPayload> CODEC = StreamCodec.composite(ByteBufCodecs.VAR_INT, GrabPayload::entityId, ByteBufCodecs.VAR_INT, GrabPayload::requestId, GrabPayload::new);

    @Override
    public Type<GrabPayload> type() {
        return TYPE;
    }
}
