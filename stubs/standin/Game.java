// The stand-in game (see README): the host's part for the mod on the stand-in in stubs/. It starts
// the entrypoints that fabric.mod.json names, then runs commands, one a line, and prints what a
// player would see. Usage: Game [COMMANDS_FILE|-] [WORLD_FOLDER]
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.RecordComponent;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Client and server run on one thread, one step per command, where Minecraft runs them on separate
 * threads with packets between; the client player's moves reach the server only through the copy
 * in tick.
 */
public final class Game implements AutoCloseable {
    /** Mods are loaded once a process; each Game is one world played by this process's client. */
    private static boolean modsLoaded;

    private final Path world;
    private final PrintStream out;
    private final Minecraft mc = Minecraft.getInstance();
    private MinecraftServer server;

    public Game(Path world, PrintStream out) throws Exception {
        this.world = world;
        this.out = out;
        if (!modsLoaded) {
            modsLoaded = true;
            loadMods();
        }
        server = new MinecraftServer(world, out);
    }

    private static void loadMods() throws Exception {
        ClassLoader loader = Game.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            mods.add(read(url).getAsJsonObject());
        }
        for (JsonObject mod : mods) {
            URL lang = loader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (lang != null) read(lang).getAsJsonObject().entrySet().forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        }
        for (String kind : List.of("main", "client")) {
            for (JsonObject mod : mods) {
                JsonElement entrypoints = mod.getAsJsonObject("entrypoints").get(kind);
                if (entrypoints == null) continue;
                for (JsonElement e : entrypoints.getAsJsonArray()) {
                    Object o = Class.forName(e.getAsString()).getDeclaredConstructor().newInstance();
                    if (o instanceof ModInitializer m && kind.equals("main")) m.onInitialize();
                    if (o instanceof ClientModInitializer c && kind.equals("client")) c.onInitializeClient();
                }
            }
        }
    }

    private static JsonElement read(URL url) throws Exception {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    public MinecraftServer server() { return server; }

    public void run(String line) throws Exception {
        String[] a = line.replaceAll("#.*", "").trim().split("\\s+");
        if (a[0].isEmpty()) return;
        out.println("> " + String.join(" ", a));
        switch (a[0]) {
            case "block" -> server.getLevel(a.length > 5 ? a[5] : "overworld")
                    .setBlockAndUpdate(pos(a, 1), Blocks.byName(a[4]).defaultBlockState());
            case "spawn" -> server.overworld().setRespawnData(new ServerLevel.RespawnData(pos(a, 1)));
            case "join" -> join(a[1]);
            case "move" -> {
                // The client's own player moves on the client; the server hears of it next tick.
                if (mc.player != null && mc.player.getGameProfile().name().equals(a[1])) mc.player.setPos(d(a[2]), d(a[3]), d(a[4]));
                else player(a[1]).setPos(d(a[2]), d(a[3]), d(a[4]));
            }
            case "dim" -> player(a[1]).teleportTo(server.getLevel(a[2]), d(a[3]), d(a[4]), d(a[5]), Set.of(), 0, 0, false);
            case "hold" -> player(a[1]).setItemInHand(a.length > 4 && a[4].equals("off") ? InteractionHand.OFF_HAND
                    : InteractionHand.MAIN_HAND, new ItemStack(Items.byName(a[2]), Integer.parseInt(a[3])));
            case "creative" -> player(a[1]).getAbilities().instabuild = a[2].equals("on");
            case "use" -> use(player(a[1]), pos(a, 2));
            case "die", "leave_end" -> {
                ServerPlayer old = player(a[1]);
                ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, server.respawn(old), a[0].equals("leave_end"));
            }
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick();
            }
            case "restart" -> {
                stop();
                server = new MinecraftServer(world, out);
            }
            case "frame" -> frame();
            case "show" -> {
                ServerPlayer p = player(a[1]);
                out.printf("show %s %.2f %.2f %.2f %s%n", a[1], p.getX(), p.getY(), p.getZ(), p.level().dimension().identifier().path());
            }
            case "sync" -> sync();
            default -> throw new IllegalArgumentException("Unknown command: " + a[0]);
        }
    }

    private static double d(String s) { return Double.parseDouble(s); }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private ServerPlayer player(String name) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.getGameProfile().name().equals(name)) return p;
        throw new IllegalArgumentException("No player " + name + " online");
    }

    private void join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer sp = server.placeNewPlayer(new GameProfile(id, name));
        if (mc.player == null) {
            // The first player to join is this client's player.
            mc.level = new ClientLevel(sp.level());
            mc.player = new LocalPlayer(sp.getGameProfile(), mc.level);
            sp.client = mc;
            sp.moveTo(sp.level(), sp.getX(), sp.getY(), sp.getZ());
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(sp), new PacketSender() {}, server);
    }

    /** A right-click: the main hand, then the off hand if the main hand passed. */
    private void use(ServerPlayer sp, BlockPos pos) {
        for (InteractionHand hand : InteractionHand.values()) {
            // Only the mod callbacks are asked; when every one passes, no vanilla block or item
            // use follows, unlike Minecraft.
            InteractionResult r = UseBlockCallback.EVENT.invoker().interact(sp, sp.level(), hand, new BlockHitResult(pos));
            out.printf("use %s %s %s, in hand: %s%n", sp.getGameProfile().name(), hand.name().toLowerCase(), r, sp.getItemInHand(hand));
            if (r != InteractionResult.PASS) return;
        }
    }

    private void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // This stands in for movement packets: the client player's position is copied to its
            // server player between the client and server tick events.
            if (p.client != null) p.setPos(mc.player.getX(), mc.player.getY(), mc.player.getZ());
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    private void frame() {
        if (mc.player == null) throw new IllegalArgumentException("The client is in no level");
        // The camera sits a fixed 1.62 above the feet, with none of the sneaking or interpolation
        // that Minecraft applies.
        mc.gameRenderer.getMainCamera().setPosition(new Vec3(mc.player.getX(), mc.player.getY() + 1.62, mc.player.getZ()));
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // Only the submit-collecting event runs and nothing is drawn; each submit's first vertex
        // colour and its v range are printed instead.
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(mc.gameRenderer, new PoseStack(), collector));
        for (SubmitNodeCollector.Submit s : collector.submits) {
            BufferBuilder b = new BufferBuilder();
            s.renderer().render(s.pose(), b);
            Identifier tex = s.type().texture();
            boolean found = Game.class.getClassLoader().getResource("assets/" + tex.namespace() + "/" + tex.path()) != null;
            float[] c = b.vertices.isEmpty() ? new float[9] : b.vertices.get(0);
            out.printf("submit %s %s %s, %d vertices, colour %d,%d,%d,%d, v %.2f..%.2f%n", s.type().name(), tex,
                    found ? "found" : "missing", b.vertices.size(), (int) c[3], (int) c[4], (int) c[5], (int) c[6],
                    b.vertices.stream().mapToDouble(v -> v[8]).min().orElse(0),
                    b.vertices.stream().mapToDouble(v -> v[8]).max().orElse(0));
        }
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        for (HudElement e : HudElementRegistry.ELEMENTS) e.extractRenderState(g, DeltaTracker.ZERO);
        g.drawn.forEach(d -> out.println("hud " + d));
    }

    /** The last payload of each type the client received for each player, field by field. */
    private void sync() throws Exception {
        Map<Object, String> last = new LinkedHashMap<>();
        for (CustomPacketPayload p : mc.received) {
            StringBuilder line = new StringBuilder("sync " + p.type().id());
            Object key = p.type();
            for (RecordComponent c : p.getClass().getRecordComponents()) {
                Object v = c.getAccessor().invoke(p);
                if (v instanceof UUID id) {
                    key = List.of(p.type(), id);
                    v = name(id);
                }
                line.append(' ').append(c.getName()).append('=').append(v);
            }
            last.put(key, line.toString());
        }
        if (last.isEmpty()) out.println("sync none");
        last.values().forEach(out::println);
    }

    private String name(UUID id) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.getUUID().equals(id)) return p.getGameProfile().name();
        return id.toString();
    }

    /** Saves and stops the server; the client disconnects and ticks on with no level. */
    private void stop() throws Exception {
        server.save();
        if (mc.player != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), mc);
            mc.level = null;
            mc.player = null;
            mc.received.clear();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    @Override
    public void close() throws Exception {
        stop();
    }

    public static void main(String[] args) throws Exception {
        // Log lines go to the same stream as the game's, in order.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Path world = args.length > 1 ? Path.of(args[1]) : Files.createTempDirectory("world");
        try (Game game = new Game(world, System.out);
             BufferedReader in = args.length > 0 && !args[0].equals("-") ? Files.newBufferedReader(Path.of(args[0]))
                     : new BufferedReader(new InputStreamReader(System.in))) {
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    game.run(line);
                } catch (IllegalArgumentException e) {
                    System.out.println("error: " + e.getMessage());
                }
            }
        }
    }
}
