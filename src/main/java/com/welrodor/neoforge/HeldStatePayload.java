/*
 * Server-to-client status for one grab request: the entity, the request id it answers, whether the
 * mob is held, and the current charge. WelroDor sends it when a grab fails its checks or succeeds,
 * on every server tick while held, and when a hold ends.
 */
package com.welrodor.neoforge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record HeldStatePayload(int entityId, int requestId, boolean held, float charge) implements CustomPacketPayload {
    public static final Type<HeldStatePayload> TYPE = new Type<>(WelroDor.id("held_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, HeldStatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, HeldStatePayload::entityId,
            ByteBufCodecs.VAR_INT, HeldStatePayload::requestId,
            ByteBufCodecs.BOOL, HeldStatePayload::held,
            ByteBufCodecs.FLOAT, HeldStatePayload::charge,
            HeldStatePayload::new);

    @Override
    public Type<HeldStatePayload> type() {
        return TYPE;
    }
}
