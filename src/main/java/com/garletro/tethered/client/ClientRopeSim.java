package com.garletro.tethered.client;

import com.garletro.tethered.tether.Pt;
import com.garletro.tethered.tether.SolidityProbe;
import com.garletro.tethered.tether.VerletRope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * A <em>client-side</em> Verlet model of each synced player's tether, so the rendered rope dangles
 * and collides rather than being a straight line. This is purely cosmetic; it only affects what
 * you <em>see</em>.
 *
 * <p>The node count is driven by the chain's budget (one node per {@link #NODE_SPACING} blocks,
 * clamped). A rope is rebuilt only when that computed count changes, so its nodes stay stable
 * from tick to tick.
 */
public final class ClientRopeSim {
    private ClientRopeSim() {}

    /** Height above the player's feet where the rope attaches. */
    public static final double ATTACH_Y = 0.7;

    /** Target spacing between nodes along the rope. Node count is driven by this and the budget,
     * with a {@link #MIN_NODES}/{@link #MAX_NODES} clamp, not by the synced point count. */
    private static final double NODE_SPACING = 0.6;
    private static final int MIN_NODES = 8;
    private static final int MAX_NODES = 48;

    /**
     * Keyed by player UUID; after each tick this holds only players whose chain had at least two
     * points.
     */
    private static final Map<UUID, VerletRope> ROPES = new HashMap<>();
    /** uuid -> node count the rope was built for; a mismatch with the current desired count forces
     * a rebuild. Cleared together with {@link #ROPES} whenever there is no level. */
    private static final Map<UUID, Integer> NODE_COUNTS = new HashMap<>();

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientRopeSim::tick);
    }

    /** Steps every synced player's rope model one client tick and forgets ropes that no longer
     * have a usable chain. */
    static void tick(Minecraft mc) {
        if (mc.level == null) {
            // No level (disconnected or between worlds): drop every rope model.
            ROPES.clear();
            NODE_COUNTS.clear();
            return;
        }
        SolidityProbe probe = probe(mc.level);
        Set<UUID> seen = new HashSet<>();

        for (var e : ClientTetherState.all()) {
            UUID id = e.getKey();
            ClientTetherState.Chain c = e.getValue();
            List<Float> co = c.coords();
            // A skipped player is not added to seen, so any rope model for them is dropped at the
            // end of this tick.
            if (co.size() < 6) continue; // fewer than two points: nothing to simulate
            seen.add(id);

            List<Pt> poly = toPoints(co); // polyline head = anchor, tail = last synced player position
            Pt anchor = poly.get(0);
            // Your own rope ends at your live position; other players' ropes end at their last
            // synced point.
            boolean own = mc.player != null && id.equals(mc.player.getUUID());
            // The endpoint is the attachment point, ATTACH_Y above the feet.
            Pt end = own
                    ? new Pt(mc.player.getX(), mc.player.getY() + ATTACH_Y, mc.player.getZ())
                    : new Pt(poly.get(poly.size() - 1).x(), poly.get(poly.size() - 1).y() + ATTACH_Y,
                            poly.get(poly.size() - 1).z());
            // Rest length is the synced polyline's length plus the remaining slack; the node count
            // follows the budget instead.
            double polyLen = length(poly);
            // Slack is never negative, so restLen is at least polyLen even when used exceeds the
            // budget.
            double slack = Math.max(0f, c.budget() - c.used());
            double restLen = polyLen + slack;

            // Example: budget 12 gives 20 nodes; budget 3 gives 5, raised to 8; budget 40 gives
            // 67, capped at 48.
            int nodeCount = clamp((int) Math.round(c.budget() / NODE_SPACING), MIN_NODES, MAX_NODES);

            VerletRope rope = ROPES.get(id);
            // Rebuild whenever the desired node count differs from what `rope` was built for,
            // not on anchor/endpoint movement.
            if (rope == null
                    || NODE_COUNTS.getOrDefault(id, -1) != nodeCount) {
                // The seed is a copy, so replacing its last point with the live endpoint leaves
                // poly untouched.
                List<Pt> seed = new ArrayList<>(poly);
                seed.set(seed.size() - 1, end);
                rope = VerletRope.fromPolyline(seed, restLen, nodeCount);
                ROPES.put(id, rope);
                NODE_COUNTS.put(id, nodeCount);
            }
            // Keep the rest length current even when the rope isn't rebuilt.
            rope.setRestLength(restLen);
            // Stepped after setRestLength, so this step already uses the current rest length.
            rope.step(anchor, end, probe);
        }

        // Ropes for players without a usable chain this tick are forgotten.
        ROPES.keySet().retainAll(seen);
        NODE_COUNTS.keySet().retainAll(seen);
    }

    /** The simulated nodes for one player's rope, or {@code null} if there is no rope for them. */
    public static List<Pt> nodesFor(UUID id) {
        VerletRope r = ROPES.get(id);
        return r == null ? null : r.nodes();
    }

    /** Probe over the given level: a loaded block counts as solid when its collision shape is a
     * full block. */
    static SolidityProbe probe(Level level) {
        // One mutable position is reused for every query, so a single probe must not be queried
        // from two threads at once.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        return (x, y, z) -> {
            m.set(x, y, z);
            // A point in not-yet-loaded chunks reads as air.
            if (!level.isLoaded(m)) return false;
            return level.getBlockState(m).isCollisionShapeFullBlock(level, m);
        };
    }

    /** Decodes a {@code [x,y,z,…]} float list to points. */
    private static List<Pt> toPoints(List<Float> co) {
        List<Pt> pts = new ArrayList<>(co.size() / 3);
        // One or two trailing floats that do not make a full point are ignored.
        for (int i = 0; i + 2 < co.size(); i += 3) {
            pts.add(new Pt(co.get(i), co.get(i + 1), co.get(i + 2)));
        }
        return pts;
    }

    /** Total length of an open polyline of points (Euclid). */
    private static double length(List<Pt> p) {
        double sum = 0;
        // An empty or single-point list has length 0.
        for (int i = 1; i < p.size(); i++) sum += p.get(i - 1).dist(p.get(i));
        return sum;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
