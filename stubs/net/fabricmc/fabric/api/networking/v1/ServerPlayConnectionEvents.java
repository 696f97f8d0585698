// Stand-in for Fabric API's ServerPlayConnectionEvents (see README).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }

    public static final Event<Join> JOIN = new Event<>(ls -> (handler, sender, server) ->
            ls.forEach(l -> l.onPlayReady(handler, sender, server)));
}
