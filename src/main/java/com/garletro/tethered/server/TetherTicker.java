/*
 * Runs every server tick for each online player whose tether is bound. It forces pivot 0 onto the
 * world anchor and appends a pivot when the player's dimension changed. It then splits the chain
 * into a frozen prefix and an active tail in the current dimension, and re-solves that tail
 * against live blocks using the budget left after the frozen length. The result replaces the tail,
 * the player is pulled back horizontally if too far past the last pivot, and the rope is sent to
 * every player in that level.
 */
package com.garletro.tethered.server;

import com.garletro.tethered.net.TetherNet;
import com.garletro.tethered.state.PlayerTether;
import com.garletro.tethered.state.PlayerTether.Pivot;
import com.garletro.tethered.state.TetherStore;
import com.garletro.tethered.tether.Pt;
import com.garletro.tethered.tether.SolverResult;
import com.garletro.tethered.tether.TautPathSolver;
import com.garletro.tethered.world.TetheredWorldState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Per-server-tick: reanchor pivot0, suffix re-solve in player dim, budget gate, authority clamp. */
public final class TetherTicker {
    private static final double GROSS_OVERSHOOT = 8.0; // horizontal slack allowed before the clamp

    private TetherTicker() {}

    public static void tick(MinecraftServer server) {
        TetherStore store = TetherStore.get(server);
        Pivot anchor = TetheredWorldState.anchorPivot(server);

        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            PlayerTether t = store.getOrCreate(sp.getUUID());
            if (!t.bound) continue;
            if (t.reanchor(anchor)) store.markDirty();
            if (t.pivots.isEmpty()) continue;

            ServerLevel level = sp.level();
            Identifier dim = level.dimension().identifier();

            if (t.lastDim == null || !t.lastDim.equals(dim)) {
                // Dimension change: new segment starts at the re-land point, old path frozen.
                t.pivots.add(new Pivot(dim, sp.getX(), sp.getY(), sp.getZ()));
                t.lastDim = dim;
                store.markDirty();
            }

            // Active suffix = trailing run in current dim (starting from the end).
            int start = t.pivots.size() - 1;
            while (start > 0 && t.pivots.get(start - 1).dim().equals(dim)) start--;
            // Only consecutive pivots in the same dimension add length; jumps between dimensions
            // count as zero. Example: chain [O0, O1, N2] in N gives start 2 and frozenLen =
            // dist(O0, O1).
            double frozenLen = 0;
            for (int i = 1; i <= start; i++) {
                Pivot a = t.pivots.get(i - 1), b = t.pivots.get(i);
                if (a.dim().equals(b.dim())) frozenLen += dist(a, b);
            }

            List<Pt> tail = new ArrayList<>();
            for (int i = start; i < t.pivots.size(); i++) {
                Pivot p = t.pivots.get(i);
                tail.add(new Pt(p.x(), p.y(), p.z()));
            }
            Pt player = new Pt(sp.getX(), sp.getY(), sp.getZ());
            // This can be negative when the frozen part already exceeds the budget; it is passed
            // to the solver unchanged.
            double budgetForTail = t.budget - frozenLen;

            SolverResult r = TautPathSolver.solve(tail, player, budgetForTail, new LevelSolidityProbe(level));

            // The frozen prefix is kept as is and the tail is replaced by the solver's pivots. The
            // record list equality means an unchanged result does not dirty the store.
            List<Pivot> rebuilt = new ArrayList<>(t.pivots.subList(0, start));
            for (Pt p : r.pivots()) rebuilt.add(new Pivot(dim, p.x(), p.y(), p.z()));
            if (!rebuilt.equals(t.pivots)) {
                t.pivots.clear();
                t.pivots.addAll(rebuilt);
                store.markDirty();
            }

            // If the solver returns no pivots, the first tail pivot serves as the point the player
            // is measured from.
            Pt last = r.pivots().isEmpty() ? tail.get(0) : r.pivots().get(r.pivots().size() - 1);
            // Example: budget 100, frozen 30 and solved path 50 give allowedFinal 20 and hardLimit
            // 28. A player 35 blocks away horizontally gets s = 0.8 and is moved to 28 blocks
            // along the same direction, keeping Y.
            double allowedFinal = t.budget - frozenLen - pathLength(r.pivots());
            double dxh = sp.getX() - last.x(), dzh = sp.getZ() - last.z();
            double hd = Math.sqrt(dxh * dxh + dzh * dzh);
            double hardLimit = Math.max(0, allowedFinal) + GROSS_OVERSHOOT;
            // The 1e-9 guard keeps the division by hd away from zero.
            if (hd > hardLimit && hd > 1e-9) {
                double s = hardLimit / hd;
                sp.teleportTo(last.x() + dxh * s, sp.getY(), last.z() + dzh * s);
                sp.hurtMarked = true;
            }

            // Every player in the owner's level receives it, including the owner.
            for (ServerPlayer viewer : level.players()) {
                TetherNet.send(viewer, sp, t, dim, frozenLen);
            }
        }
    }

    private static double dist(Pivot a, Pivot b) {
        double dx = a.x() - b.x(), dy = a.y() - b.y(), dz = a.z() - b.z();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static double pathLength(List<Pt> pts) {
        double s = 0;
        for (int i = 1; i < pts.size(); i++) s += pts.get(i - 1).dist(pts.get(i));
        return s;
    }
}
