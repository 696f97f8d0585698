package com.garletro.tethered.client;

import com.garletro.tethered.tether.Pt;
import com.garletro.tethered.tether.RopeConstraint;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;

/**
 * Client-side, best-effort mirror of the tether limit so you feel the stretch limit locally.
 *
 * <p>The final segment, from the last pivot of the synced path to the feet, may use whatever is
 * left of the budget after the frozen length and the rest of the path.
 */
public final class ClientTetherLimit {
    private ClientTetherLimit() {}

    public static void applyLimit(LocalPlayer pl) {
        ClientTetherState.Chain c = ClientTetherState.get(pl.getUUID());
        if (c == null) return;                       // not synced yet
        List<Float> co = c.coords();
        if (co.size() < 6) return;                   // fewer than two points - skip

        int n = co.size();
        // The last triple is the synced player position, which the live feet replace; the triple
        // before it is the last pivot.
        Pt lastPivot = new Pt(co.get(n - 6), co.get(n - 5), co.get(n - 4));
        // Length of the path from the anchor up to the last pivot.
        double leadLen = 0;
        // Sums only the segments before the last pivot. Example: 4 points (12 floats) sums
        // segments 0-1 and 1-2.
        for (int p = 1; p < n / 3 - 1; p++) {
            int a = (p - 1) * 3, b = p * 3;
            double dx = co.get(b) - co.get(a), dy = co.get(b + 1) - co.get(a + 1), dz = co.get(b + 2) - co.get(a + 2);
            leadLen += Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        // Not clamped; it goes negative when the frozen length and the lead path exceed the
        // budget.
        double allowedFinal = c.budget() - c.frozen() - leadLen;

        Pt feet = new Pt(pl.getX(), pl.getY(), pl.getZ());
        Pt eased = RopeConstraint.elasticPositionXZ(feet, lastPivot, allowedFinal);
        // Moves under 1e-6 are skipped, so the position is only written on a real correction.
        if (eased.dist(feet) <= 1.0e-6) return;

        pl.setPos(eased.x(), eased.y(), eased.z());
    }

}
