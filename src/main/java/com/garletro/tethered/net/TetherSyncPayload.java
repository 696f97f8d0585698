/*
 * Carries one player's rope to a client: the owner UUID, the fuel budget, the used length, the
 * frozen length and a flat list of x,y,z floats. CODEC writes and reads these fields in
 * record-component order. type() returns the fixed TYPE id that registration and sending both use.
 */
package com.garletro.tethered.net;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server->client: rope for one player, CURRENT dimension only. Coords flat triples. */
public record TetherSyncPayload(UUID player, float budget, float used, float frozen, List<Float> coords)
        implements CustomPacketPayload {
    public static final Type<TetherSyncPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("tethered", "tether_sync"));

    /**
     * The order of the pairs here is the wire order, so the reading and writing sides stay matched
     * only if they change together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TetherSyncPayload> CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, TetherSyncPayload::player,
            ByteBufCodecs.FLOAT, TetherSyncPayload::budget,
            ByteBufCodecs.FLOAT, TetherSyncPayload::used,
            ByteBufCodecs.FLOAT, TetherSyncPayload::frozen,
            ByteBufCodecs.FLOAT.apply(ByteBufCodecs.list()), TetherSyncPayload::coords,
            TetherSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
