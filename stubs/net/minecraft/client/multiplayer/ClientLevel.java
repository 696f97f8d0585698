// Stand-in for Minecraft's ClientLevel (see README): the client's view of a server level, sharing its
// blocks as if every chunk were synced at once.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel.dimension(), serverLevel.blocks, true);
    }
}
