/*
 * Drives the game through Play's text commands and checks what it prints (teleports, chat, use
 * results, sync lines), the server's stored tether state and the mod's log on standard error. Each
 * test gets its own world folder, and Play's try block closes the game when the test ends.
 * Persistence is checked by a restart command followed by a new join, which must find what the
 * first run saved. The WALL commands are built once and reused by the tests that need a bent rope.
 */
package com.garletro.tethered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletro.tethered.server.LevelSolidityProbe;
import com.garletro.tethered.state.TetherStore;
import com.garletro.tethered.tether.Pt;
import com.garletro.tethered.tether.TautPathSolver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S1-S6, each through the game's commands, the mod started from fabric.mod.json. */
class ServerJobsTest {
    /**
     * JUnit makes a new empty folder for each test, so saved players or tethers never carry over
     * between tests.
     */
    @TempDir Path world;

    /** A stone wall at z = 3 across x -3..3, y 64..68, between the anchor and z > 3. */
    private static final String[] WALL = wall();

    private static String[] wall() {
        String[] w = new String[35];
        // i = 0 gives "block -3 64 3 stone", i = 7 wraps to x -3 at y 65, and i = 34 gives x 3 at
        // y 68.
        for (int i = 0; i < 35; i++) w[i] = "block " + (i % 7 - 3) + " " + (64 + i / 7) + " 3 stone";
        return w;
    }


    @Test
    void firstJoinBindsOnAPadAndALaterJoinMovesNothing() throws Exception {
        // System.err is swapped for a buffer so the mod's log line can be read, and is restored in
        // finally for later tests.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // A world that the mod is added to, where Steve last stood in the nether.
        UUID steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        Files.writeString(world.resolve("level.json"), "{\"players\":{\"" + steve + "\":\"the_nether 8.5 70 8.5\"}}");
        try (Play p = new Play(world)) {
            System.setErr(new PrintStream(log, true));
            assertTrue(p.run("join Alex").contains("teleport Alex 0.50 65.50 0.50 overworld"));
            assertTrue(log.toString().contains("[tethered] bound Alex at spawn"));
            var ow = p.game.server().overworld();
            // Nine blocks: the 3 x 3 bedrock pad is all that the first join placed.
            assertEquals(9, ow.blocks.size());
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) assertTrue(ow.getBlockState(new BlockPos(x, 64, z)).is(Blocks.BEDROCK));
            }
            // A saved nether position does not stop the bind: Steve lands on the pad too.
            assertTrue(p.run("join Steve").contains("teleport Steve 0.50 65.50 0.50 overworld"));
            // Alex leaves the pad first, so a second bind after the restart would show up as a
            // teleport back.
            p.run("move Alex 5.5 65 0.5", "tick", "restart");
            log.reset();
            assertFalse(p.run("join Alex").contains("teleport"));
            assertFalse(log.toString().contains("bound"));
            assertTrue(p.run("show Alex").contains("show Alex 5.50 65.00 0.50 overworld"));
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void tickBendsRoundWallsPullsBackAndFreezesAcrossDimensions() throws Exception {
        try (Play p = new Play(world)) {
            p.run(WALL);
            p.run("join Alex", "join Steve", "move Alex 0.5 65 6.5", "tick");
            var server = p.game.server();
            var pivots = TetherStore.get(server).getOrCreate(server.getPlayerList().getPlayers().get(0).getUUID()).pivots;
            // Sync coords are flat x, y, z floats: three per pivot, then three for the player.
            assertEquals(p.coords("Alex").length, 3 * pivots.size() + 3);
            List<Pt> path = new ArrayList<>();
            pivots.forEach(v -> path.add(new Pt(v.x(), v.y(), v.z())));
            path.add(new Pt(0.5, 65, 6.5));
            assertTrue(path.size() > 2, "the rope bends");
            // Sums only the legs between pivots: with pivots [A, P1, P2] the path is [A, P1, P2,
            // player], so i = 1 and 2 are added and the leg to the player at i = 3 is not.
            double overworldPivots = 0;
            for (int i = 1; i < path.size(); i++) {
                // Every leg, the last one to Alex included, must clear the wall.
                assertTrue(TautPathSolver.hasLineOfSight(path.get(i - 1), path.get(i), new LevelSolidityProbe(server.overworld())));
                if (i < pivots.size()) overworldPivots += path.get(i - 1).dist(path.get(i));
            }

            // Sent far past the budget of 100, Steve is teleported back to x 108.50.
            assertTrue(p.run("move Steve 200.5 65.5 0.5", "tick").contains("teleport Steve 108.50 65.50 0.50 overworld"));

            p.run("dim Alex the_nether 8.5 65 8.5", "tick");
            String sync = p.run("sync");
            assertTrue(sync.contains("coords=[8.5, 65.0, 8.5, 8.5, 65.0, 8.5]"), sync);
            // (?s) lets .* span lines, and the lazy .*? stops at the first frozen= after Alex's
            // entry.
            float frozen = Float.parseFloat(sync.replaceAll("(?s).*player=Alex .*?frozen=([0-9.]+).*", "$1"));
            // The frozen length equals the overworld pivot-to-pivot length, within float
            // precision.
            assertEquals(overworldPivots, frozen, 1e-3);
        }
    }

    @Test
    void anchorFollowsTheSpawn() throws Exception {
        try (Play p = new Play(world)) {
            p.run("join Alex", "tick", "spawn 10 64 -3", "tick");
            // The anchor is the spawn block plus 0.5, 1.5 and 0.5: spawn 10 64 -3 gives 10.5 65.5
            // -2.5.
            float[] c = p.coords("Alex");
            assertEquals(10.5f, c[0]);
            assertEquals(65.5f, c[1]);
            assertEquals(-2.5f, c[2]);
        }
    }

    @Test
    void ironOnTheAnchorAddsFuelAndAnythingElsePasses() throws Exception {
        try (Play p = new Play(world)) {
            p.run("join Alex", "hold Alex iron_ingot 2");
            String out = p.run("use Alex 0 64 0");
            // An ingot used on the pad's centre raises the budget from 100 to 101 and consumes one
            // of the two.
            assertTrue(out.contains("chat Alex: Tether budget is now 101"), out);
            assertFalse(out.contains("tethered.fuel.added"));
            assertTrue(out.contains("use Alex main_hand SUCCESS, in hand: 1 iron_ingot"), out);
            // In creative the use succeeds, but the ingot count stays at 1.
            assertTrue(p.run("creative Alex on", "use Alex 1 64 -1").contains("SUCCESS, in hand: 1 iron_ingot"));
            // Bedrock off the pad and stone below it are not the anchor.
            p.run("creative Alex off", "block 5 64 5 bedrock", "block 1 63 1 stone");
            for (String use : new String[]{"use Alex 5 64 5", "use Alex 1 63 1"}) {
                out = p.run(use);
                assertTrue(out.contains("main_hand PASS, in hand: 1 iron_ingot") && out.contains("off_hand PASS"), out);
            }
            // Iron only in the off hand adds nothing; both hands pass.
            out = p.run("hold Alex stick 1", "hold Alex iron_ingot 1 off", "use Alex 0 64 0");
            assertTrue(out.contains("main_hand PASS, in hand: 1 stick") && out.contains("off_hand PASS, in hand: 1 iron_ingot"), out);
            // 102 is 100 plus the survival and creative uses; the passed uses added nothing.
            assertTrue(p.run("tick", "sync").contains("player=Alex budget=102.0"));
        }
    }

    @Test
    void deathResetsToTheAnchorAndLeavingTheEndDoesNot() throws Exception {
        try (Play p = new Play(world)) {
            p.run("join Alex", "move Alex 10.5 65 0.5", "tick", "dim Alex the_nether 8.5 65 8.5", "tick", "block 1 64 1 air");
            assertTrue(p.run("die Alex").contains("teleport Alex 0.50 65.50 0.50 overworld"));
            assertTrue(p.game.server().overworld().getBlockState(new BlockPos(1, 64, 1)).is(Blocks.BEDROCK));
            assertTrue(p.run("tick", "sync").contains("frozen=0.0 coords=[0.5, 65.5, 0.5, 0.5, 65.5, 0.5]"));

            p.run("dim Alex the_end 0.5 65 0.5", "tick");
            assertFalse(p.run("leave_end Alex").contains("teleport"));
            assertTrue(p.run("show Alex").contains("show Alex 0.50 64.00 0.50 overworld"));
        }
    }

    @Test
    void tethersComeBackAfterARestart() throws Exception {
        try (Play p = new Play(world)) {
            p.run(WALL);
            // Fuel, a bent rope and a frozen length give the saved tether values that a new player
            // would not have.
            p.run("join Alex", "hold Alex iron_ingot 1", "use Alex 0 64 0", "move Alex 0.5 65 6.5", "tick",
                    "dim Alex the_nether 8.5 65 8.5", "tick");
            String before = p.sync("Alex");
            p.run("restart");
            assertTrue(Files.exists(world.resolve("overworld/data/tethered/tethers.json")));
            assertFalse(p.run("join Alex").contains("teleport"));
            p.run("tick");
            // One tick after the re-join, the client gets the identical sync line.
            assertEquals(before, p.sync("Alex"));
            assertTrue(before.contains("budget=101.0") && !before.contains("frozen=0.0"), before);
        }
    }

    @Test
    void syncCarriesEachPlayersRopeWithUsedCappedAtTheBudget() throws Exception {
        try (Play p = new Play(world)) {
            String out = p.run("join Alex", "join Steve", "move Steve 106.5 65.5 0.5", "tick", "sync");
            assertTrue(out.contains("sync tethered:tether_sync player=Alex budget=100.0 used=0.0 frozen=0.0 coords=[0.5, 65.5, 0.5, 0.5, 65.5, 0.5]"), out);
            // Steve is 106 from the anchor, but used is capped at the budget of 100.
            assertTrue(out.contains("sync tethered:tether_sync player=Steve budget=100.0 used=100.0 frozen=0.0 coords=[0.5, 65.5, 0.5, 106.5, 65.5, 0.5]"), out);
        }
    }
}
