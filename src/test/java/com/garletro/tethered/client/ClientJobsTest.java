/*
 * Runs the same game and checks the client side: the per-player chains kept in ClientTetherState,
 * the nodes that ClientRopeSim simulates, what a frame command prints for rope submits and the
 * HUD, and the local player's position. mc is one shared client instance, so any field a test
 * changes on it is put back before the test ends.
 */
package com.garletro.tethered.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletro.tethered.Play;
import com.garletro.tethered.server.LevelSolidityProbe;
import com.garletro.tethered.tether.Pt;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** C1-C5, each through the game's commands, the mod started from fabric.mod.json. */
class ClientJobsTest {
    @TempDir Path world;

    private final Minecraft mc = Minecraft.getInstance();

    /**
     * Counts matching lines, not occurrences.
     */
    private static long count(String out, String part) {
        return out.lines().filter(l -> l.contains(part)).count();
    }

    @Test
    void eachSyncReplacesThatPlayersChainAndLeavingForgetsAll() throws Exception {
        try (Play p = new Play(world)) {
            p.run("join Alex", "join Steve", "tick", "move Steve 5.5 65.5 0.5", "tick");
            assertTrue(p.sync("Steve").contains("coords=[0.5, 65.5, 0.5, 5.5, 65.5, 0.5]"));
            // Steve stands 5 from the anchor, so used is 5.
            assertEquals(5f, ClientTetherState.get(uuid(p, "Steve")).used());
            // After the restart and a re-join with no tick yet, the client holds no chain, so sync
            // prints none and the frame draws neither rope nor HUD.
            String out = p.run("restart", "sync", "join Alex", "frame");
            assertTrue(out.contains("sync none"), out);
            assertFalse(out.contains("hud") || out.contains("submit"), out);
        }
    }

    private static UUID uuid(Play p, String name) {
        return p.game.server().getPlayerList().getPlayers().stream()
                .filter(s -> s.getGameProfile().name().equals(name)).findFirst().orElseThrow().getUUID();
    }

    @Test
    void ropeHas48NodesSagsAndStaysOutOfTheFloor() throws Exception {
        try (Play p = new Play(world)) {
            // Stone at y 64 from x 2 to 12 joins the bedrock pad, so every cell at y 64 under the
            // rope is solid.
            for (int x = 2; x <= 12; x++) {
                for (int z = -1; z <= 1; z++) p.run("block " + x + " 64 " + z + " stone");
            }
            p.run("join Alex", "move Alex 10.5 65 0.5", "tick 40");
            List<Pt> nodes = ClientRopeSim.nodesFor(mc.player.getUUID());
            assertEquals(48, nodes.size());
            assertTrue(nodes.stream().anyMatch(n -> n.y() < 65.4), "sags below the line from 65.5 to 65.7");
            var probe = new LevelSolidityProbe(p.game.server().overworld());
            for (Pt n : nodes) {
                // Checked against the server's blocks: a node that sagged into the floor would
                // floor to y 64 and be solid.
                assertFalse(probe.isSolid((int) Math.floor(n.x()), (int) Math.floor(n.y()), (int) Math.floor(n.z())), n.toString());
            }
        }
    }

    @Test
    void chainIsDrawnGreyWithSlackAndRedNearTheBudget() throws Exception {
        try (Play p = new Play(world)) {
            String out = p.run("join Alex", "join Steve", "move Steve 99.5 65.5 0.5", "tick 2", "frame");
            // Steve uses 99 of 100, and both players' ropes are submitted in grey.
            assertEquals(2, count(out, "submit entity_translucent tethered:textures/entity/chain.png found, 376 vertices, colour 220,222,230,255"), out);
            // At 99.25 used, only Steve's rope turns red.
            out = p.run("move Steve 99.75 65.5 0.5", "tick", "frame");
            assertEquals(2, count(out, "submit"), out);
            assertEquals(1, count(out, "colour 255,90,90,255"), out);
        }
    }

    @Test
    void hudShowsUsedOverBudgetAboveTheHotbar() throws Exception {
        try (Play p = new Play(world)) {
            assertFalse(p.run("join Alex", "frame").contains("hud"));
            String out = p.run("tick", "move Alex 9.5 65.5 0.5", "tick", "frame");
            // 9 used shows as "9 / 100" in white on a half-transparent black box.
            assertTrue(out.contains("hud fill 188 174 238 186 #80000000\nhud text \"9 / 100\" 192 176 #FFFFFFFF"), out);
            // 99.25 shows as 99, in red, and the longer text starts at x 189 rather than 192.
            assertTrue(p.run("move Alex 99.75 65.5 0.5", "tick", "frame").contains("hud text \"99 / 100\" 189 176 #FFFF5555"));
            // mc is shared, so hideGui is reset in finally for later tests.
            mc.options.hideGui = true;
            try {
                assertFalse(p.run("frame").contains("hud"));
            } finally {
                mc.options.hideGui = false;
            }
        }
    }

    @Test
    void ownPlayerIsEasedBackOnTheClient() throws Exception {
        try (Play p = new Play(world)) {
            // Alex is 102 from the anchor, 2 past the budget.
            p.run("join Alex", "tick", "move Alex 102.5 65.5 0.5");
            assertFalse(p.run("tick").contains("teleport"));
            // There is no teleport; instead the client eases him back to x 102.0.
            assertEquals(102.0, mc.player.getX(), 1e-9);
            p.run("move Alex 106.5 65.5 0.5", "tick");
            assertEquals(103.5, mc.player.getX(), 1e-9);
            assertTrue(p.run("show Alex").contains("show Alex 103.50 65.50 0.50"));
        }
    }

    @Test
    void ropesAreDroppedWithoutAChainOrALevel() throws Exception {
        try (Play p = new Play(world)) {
            p.run("join Alex");
            UUID a = UUID.randomUUID(), b = UUID.randomUUID();
            List<Float> two = List.of(0.5f, 65.5f, 0.5f, 4.5f, 65.5f, 0.5f);
            // Two hand-made chains, one for each random id, run from the anchor to a point 4 along
            // x.
            ClientTetherState.put(a, new ClientTetherState.Chain(100, 4, 0, two));
            ClientTetherState.put(b, new ClientTetherState.Chain(100, 4, 0, two));
            ClientRopeSim.tick(mc);
            assertNotNull(ClientRopeSim.nodesFor(a));
            // A chain of one point has no rope, so its nodes are dropped.
            ClientTetherState.put(a, new ClientTetherState.Chain(100, 0, 0, List.of(0.5f, 65.5f, 0.5f)));
            ClientRopeSim.tick(mc);
            assertNull(ClientRopeSim.nodesFor(a));
            assertNotNull(ClientRopeSim.nodesFor(b));
            var level = mc.level;
            // With no level every rope is dropped; the level is put back before the asserts so
            // that later code still has it.
            mc.level = null;
            ClientRopeSim.tick(mc);
            mc.level = level;
            assertNull(ClientRopeSim.nodesFor(b));
        }
    }
}
