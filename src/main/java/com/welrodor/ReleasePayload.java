package com.welrodor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client-to-server release of the hold with this request id. launch=false drops the mob instead
 * of throwing it.
 */
public record ReleasePayload(int requestId, boolean launch) implements CustomPacketPayload {
    public static final Type<ReleasePayload> TYPE = new Type<>(WelroDor.id("release"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ReleasePayload> CODEC = StreamCodec.composite(ByteBufCodecs.VAR_INT, ReleasePayload::requestId, ByteBufCodecs.BOOL, ReleasePayload::launch, ReleasePayload::new);

    @Override
    public Type<ReleasePayload> type() {
        return TYPE;
    }
}
