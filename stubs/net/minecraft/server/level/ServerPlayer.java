// Stand-in for Minecraft's ServerPlayer (see README): teleports print as the player sees them and move
// this process's client along when it plays as this player.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** This process's client when it plays as this player, else null. */
    public Minecraft client;

    public ServerPlayer(ServerLevel level, GameProfile profile) { super(profile, level); }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public void sendSystemMessage(Component message) {
        level().getServer().out.println("chat " + getGameProfile().name() + ": " + message.getString());
    }

    public boolean teleportTo(double x, double y, double z) {
        return teleportTo(level(), x, y, z, Set.of(), getYRot(), getXRot(), false);
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
                              float yRot, float xRot, boolean setCamera) {
        moveTo(level, x, y, z);
        level.getServer().out.printf("teleport %s %.2f %.2f %.2f %s%n", getGameProfile().name(), x, y, z,
                level.dimension().identifier().path());
        return true;
    }

    /** Puts the player there, and the client's view of it along. */
    public void moveTo(ServerLevel level, double x, double y, double z) {
        setLevel(level);
        setPos(x, y, z);
        if (client == null) return;
        if (client.level == null || !client.level.dimension().equals(level.dimension())) client.level = new ClientLevel(level);
        client.player.setPos(x, y, z);
    }
}
