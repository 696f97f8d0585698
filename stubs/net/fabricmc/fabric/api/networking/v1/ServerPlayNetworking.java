// Stand-in for Fabric API's ServerPlayNetworking (see README): encodes the payload to bytes with its
// registered codec and hands them to the addressee's client, when the player has one here.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        PayloadTypeRegistry.clientboundPlay().codec(payload.type()).encode(buf, payload);
        if (player.client != null) ClientPlayNetworking.receive(player.client, payload.type(), buf.toByteArray());
    }
}
