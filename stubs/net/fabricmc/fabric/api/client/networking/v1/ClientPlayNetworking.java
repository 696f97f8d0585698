// Stand-in for Fabric API's ClientPlayNetworking (see README): decodes what the server sent with the
// registered codec and hands the payload to the receiver registered for its type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    public interface Context {}

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                              PlayPayloadHandler<T> handler) {
        // A second receiver for a type replaces the first here; Fabric API keeps the first and
        // returns false.
        RECEIVERS.put(type, handler);
    }

    @SuppressWarnings("unchecked")
    public static void receive(Minecraft client, CustomPacketPayload.Type<?> type, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().codec(type)
                .decode(new RegistryFriendlyByteBuf(bytes));
        client.received.add(payload);
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(type);
        if (handler != null) handler.receive(payload, new Context() {});
    }
}
