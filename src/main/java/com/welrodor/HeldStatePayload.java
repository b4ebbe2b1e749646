/*
 * Server-to-client report on a hold: entity id, the echoed request id, whether the mob is held,
 * and the current charge. The server sends it on refusal, on a successful grab, on every held tick
 * and when a hold ends, and the client passes all four fields to its input state.
 */
package com.welrodor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record HeldStatePayload(int entityId, int requestId, boolean held, float charge) implements CustomPacketPayload {
    public static final Type<HeldStatePayload> TYPE = new Type<>(WelroDor.id("held_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, HeldStatePayload> CODEC = StreamCodec.composite(ByteBufCodecs.VAR_INT, HeldStatePayload::entityId, ByteBufCodecs.VAR_INT, HeldStatePayload::requestId, ByteBufCodecs.BOOL, HeldStatePayload::held, ByteBufCodecs.FLOAT, HeldStatePayload::charge, HeldStatePayload::new);

    @Override
    public Type<HeldStatePayload> type() {
        return TYPE;
    }
}
