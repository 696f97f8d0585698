// Stand-in for Minecraft's server (see README): the overworld, the_nether and the_end, the online
// players, and a world folder that holds the spawn, the blocks, where each player left, and each
// level's saved data.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.block.Blocks;

public class MinecraftServer {
    /** Where players' chat and teleports are printed. */
    public final PrintStream out;
    private final Path file;
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final JsonObject savedPlayers;

    public MinecraftServer(Path worldDir, PrintStream out) throws IOException {
        this.out = out;
        this.file = worldDir.resolve("level.json");
        for (String name : List.of("overworld", "the_nether", "the_end")) {
            levels.put(name, new ServerLevel(this, name, worldDir.resolve(name)));
        }
        JsonObject world = Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
        if (world.has("spawn")) overworld().setRespawnData(new ServerLevel.RespawnData(pos(world.get("spawn").getAsString())));
        if (world.has("blocks")) {
            for (var dim : world.getAsJsonObject("blocks").entrySet()) {
                for (var b : dim.getValue().getAsJsonObject().entrySet()) {
                    getLevel(dim.getKey()).setBlockAndUpdate(pos(b.getKey()), Blocks.byName(b.getValue().getAsString()).defaultBlockState());
                }
            }
        }
        savedPlayers = world.has("players") ? world.getAsJsonObject("players") : new JsonObject();
    }

    private static BlockPos pos(String xyz) {
        String[] f = xyz.split(" ");
        return new BlockPos(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
    }

    public ServerLevel overworld() { return getLevel("overworld"); }

    public ServerLevel getLevel(String name) {
        ServerLevel level = levels.get(name);
        // An unknown name throws here; Minecraft's getLevel takes a dimension key and gives null
        // for one it lacks.
        if (level == null) throw new IllegalArgumentException("Unknown dimension " + name);
        return level;
    }

    public PlayerList getPlayerList() { return playerList; }

    /** A joining player comes back where they left, or stands on the overworld spawn the first time. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        ServerPlayer sp = new ServerPlayer(overworld(), profile);
        JsonElement saved = savedPlayers.get(profile.id().toString());
        if (saved == null) {
            putOnSpawn(sp);
        } else {
            String[] f = saved.getAsString().split(" ");
            sp.setLevel(getLevel(f[0]));
            sp.setPos(Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]));
        }
        playerList.getPlayers().add(sp);
        return sp;
    }

    /** A new player object for the same player on the overworld spawn, as after death or leaving the End. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer sp = new ServerPlayer(overworld(), old.getGameProfile());
        // Only creative building carries over and the spawn is always the overworld's; Minecraft
        // restores much more of the old player and uses its own respawn point when it has one.
        sp.getAbilities().instabuild = old.getAbilities().instabuild;
        sp.client = old.client;
        putOnSpawn(sp);
        List<ServerPlayer> players = playerList.getPlayers();
        players.set(players.indexOf(old), sp);
        return sp;
    }

    private void putOnSpawn(ServerPlayer sp) {
        BlockPos s = overworld().getRespawnData().pos();
        sp.moveTo(overworld(), s.getX() + 0.5, s.getY(), s.getZ() + 0.5);
    }

    public void save() throws IOException {
        JsonObject world = new JsonObject(), blocks = new JsonObject();
        world.addProperty("spawn", overworld().getRespawnData().pos().toString());
        levels.forEach((name, level) -> {
            JsonObject dim = new JsonObject();
            level.blocks.forEach((p, state) -> dim.addProperty(p.toString(), state.block().name()));
            blocks.add(name, dim);
            level.getDataStorage().save();
        });
        // Only each online player's dimension and position are kept; Minecraft saves the whole
        // player.
        for (ServerPlayer p : playerList.getPlayers()) {
            savedPlayers.addProperty(p.getUUID().toString(), p.level().dimension().identifier().path()
                    + " " + p.getX() + " " + p.getY() + " " + p.getZ());
        }
        world.add("blocks", blocks);
        world.add("players", savedPlayers);
        Files.createDirectories(file.getParent());
        Files.writeString(file, world.toString());
    }
}
