/*
 * Custom packet payload pairing a request id with a launch flag, written as a variable-length int
 * followed by a boolean.
 */
package com.welrodor.neoforge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ReleasePayload(int requestId, boolean launch) implements CustomPacketPayload {
    public static final Type<ReleasePayload> TYPE = new Type<>(WelroDor.id("release"));
    /**
     * The codec reads and writes the fields in this order, so both sides must agree on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ReleasePayload> CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, ReleasePayload::requestId,
        ByteBufCodecs.BOOL, ReleasePayload::launch,
        ReleasePayload::new
    );

    @Override
    public Type<ReleasePayload> type() {
        return TYPE;
    }
}
