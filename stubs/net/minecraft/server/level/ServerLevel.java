// Stand-in for Minecraft's ServerLevel (see README): one dimension of the server, with its own saved
// data folder; the respawn data is read off the overworld.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public record RespawnData(BlockPos pos) {}

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private RespawnData respawnData = new RespawnData(new BlockPos(0, 64, 0));

    public ServerLevel(MinecraftServer server, String name, Path dir) {
        super(new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", name)), new HashMap<>(), false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dir.resolve("data"));
    }

    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public RespawnData getRespawnData() { return respawnData; }

    public void setRespawnData(RespawnData respawnData) { this.respawnData = respawnData; }

    public List<ServerPlayer> players() {
        // Builds a fresh unmodifiable filtered copy on each call, where Minecraft returns the
        // level's own live player list.
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }
}
