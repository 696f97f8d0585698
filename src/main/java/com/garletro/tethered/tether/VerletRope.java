package com.garletro.tethered.tether;

import java.util.ArrayList;
import java.util.List;

/**
 * Verlet rope simulation: a chain of nodes pinned to the anchor and the player, held to the
 * rest length between neighbours, pulled down by gravity and pushed out of solid blocks.
 */
public final class VerletRope {

    private static final double GRAVITY = 0.03;   // blocks/tick^2
    private static final double DAMPING = 0.98;   // per-tick energy bleed
    private static final int ITERATIONS = 20;      // length-constraint relax passes (see step())
    private static final double EPS = 0.001;

    /**
     * Always at least 2, so count - 1 is never zero.
     */
    private final int count;     // total nodes, pins included: index 0 = anchor, count-1 = player
    private double restSeg;      // per-segment target so the chain spans `restLength`

    private final double[] px, py, pz;   // current
    private final double[] ox, oy, oz;   // previous (verlet implicit velocity)

    /** Seed straight from anchor to player. */
    public VerletRope(Pt anchor, Pt player, double restLength, int nodes) {
        count = Math.max(2, nodes);
        // Example: rest length 10 over 11 nodes gives 1.0 per segment.
        restSeg = restLength / (count - 1);
        px = new double[count]; py = new double[count]; pz = new double[count];
        ox = new double[count]; oy = new double[count]; oz = new double[count];
        for (int i = 0; i < count; i++) {
            double t = (double) i / (count - 1);
            // Old equals current, so every node starts at rest.
            px[i] = ox[i] = anchor.x() + (player.x() - anchor.x()) * t;
            py[i] = oy[i] = anchor.y() + (player.y() - anchor.y()) * t;
            pz[i] = oz[i] = anchor.z() + (player.z() - anchor.z()) * t;
        }
    }

    /** Seed along a polyline (anchor … corners … player), so the nodes start on that route. */
    public static VerletRope fromPolyline(List<Pt> guide, double restLength, int nodes) {
        int n = Math.max(2, nodes);
        // guide must be non-empty. A single point, or a zero-length route, puts every node on a.
        Pt a = guide.get(0), b = guide.get(guide.size() - 1);
        // Built only for its arrays and restSeg; every node is overwritten below.
        VerletRope rope = new VerletRope(a, b, restLength, n);
        // Cumulative length along the polyline; node i sits at i/(n-1) of the total.
        double[] cum = new double[guide.size()];
        for (int i = 1; i < guide.size(); i++) cum[i] = cum[i - 1] + guide.get(i - 1).dist(guide.get(i));
        double total = cum[guide.size() - 1];
        for (int i = 0; i < n; i++) {
            Pt p;
            if (total < 1e-9) {
                p = a; // degenerate single-point route (player at the anchor)
            } else {
                // Example: total 6 with 4 nodes samples arc lengths 0, 2, 4, 6.
                double target = total * i / (n - 1);
                p = sampleAt(guide, cum, target);
            }
            rope.px[i] = rope.ox[i] = p.x();
            rope.py[i] = rope.oy[i] = p.y();
            rope.pz[i] = rope.oz[i] = p.z();
        }
        return rope;
    }

    /** Walk the polyline to arc-length {@code target}, lerping within the containing segment. */
    private static Pt sampleAt(List<Pt> guide, double[] cum, double target) {
        for (int s = 1; s < guide.size(); s++) {
            // The last segment takes any target, so float overshoot past cum's end still lerps
            // there.
            if (target <= cum[s] || s == guide.size() - 1) {
                double segLen = cum[s] - cum[s - 1];
                double t = segLen < 1e-9 ? 0 : (target - cum[s - 1]) / segLen;
                Pt p0 = guide.get(s - 1), p1 = guide.get(s);
                return new Pt(p0.x() + (p1.x() - p0.x()) * t,
                              p0.y() + (p1.y() - p0.y()) * t,
                              p0.z() + (p1.z() - p0.z()) * t);
            }
        }
        return guide.get(guide.size() - 1);
    }

    public void setRestLength(double restLength) {
        restSeg = restLength / (count - 1);
    }

    /**
     * Advance one tick: verlet-integrate gravity, hard-pin both ends to the anchor and player,
     * relax toward the rest length, and push free nodes out of solid blocks.
     */
    public void step(Pt anchor, Pt player, SolidityProbe probe) {
        // Verlet integrate the free nodes under gravity.
        for (int i = 1; i < count - 1; i++) {
            // Velocity is implicit (current minus old), damped 2% per tick; pinned ends are
            // skipped.
            double vx = (px[i] - ox[i]) * DAMPING;
            double vy = (py[i] - oy[i]) * DAMPING;
            double vz = (pz[i] - oz[i]) * DAMPING;
            ox[i] = px[i]; oy[i] = py[i]; oz[i] = pz[i];
            px[i] += vx; py[i] += vy - GRAVITY; pz[i] += vz;
        }
        // pin also resets the old position, so the ends never carry velocity into the next tick.
        pin(0, anchor);
        pin(count - 1, player);

        // Within each pass, length relaxation comes first and collision last, so nodes finish
        // outside solids even if segments stay stretched.
        for (int it = 0; it < ITERATIONS; it++) {
            for (int i = 0; i < count - 1; i++) satisfy(i, i + 1);
            pin(0, anchor);
            pin(count - 1, player);
            for (int i = 1; i < count - 1; i++) collide(i, probe);
        }
    }

    private void pin(int i, Pt at) {
        px[i] = ox[i] = at.x();
        py[i] = oy[i] = at.y();
        pz[i] = oz[i] = at.z();
    }

    /** Split the inextensibility correction between two neighbours (pins absorb none). */
    private void satisfy(int a, int b) {
        double dx = px[b] - px[a], dy = py[b] - py[a], dz = pz[b] - pz[a];
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Coincident nodes give no direction to correct along.
        if (d < 1e-9) return;
        // Example: length 1.5 against rest 1 gives diff 1/3. Two free nodes each move a quarter of
        // the vector, shrinking the segment by 0.5.
        double diff = (d - restSeg) / d;
        double wa = (a == 0 || a == count - 1) ? 0.0 : 0.5;
        double wb = (b == 0 || b == count - 1) ? 0.0 : 0.5;
        double sum = wa + wb;
        if (sum == 0) return;          // both ends pinned
        // After normalising, a free node next to a pin takes the whole correction.
        wa /= sum; wb /= sum;
        px[a] += dx * diff * wa; py[a] += dy * diff * wa; pz[a] += dz * diff * wa;
        px[b] -= dx * diff * wb; py[b] -= dy * diff * wb; pz[b] -= dz * diff * wb;
    }

    /** Push a node out through the nearest face if it sits inside a solid block (zeroing its
     *  velocity so it doesn't re-penetrate next step). */
    private void collide(int i, SolidityProbe probe) {
        // Floor, not a cast, so negative coordinates map to the right block.
        int vx = (int) Math.floor(px[i]), vy = (int) Math.floor(py[i]), vz = (int) Math.floor(pz[i]);
        if (!probe.isSolid(vx, vy, vz)) return;
        // Candidates: points just outside each face of the solid cell, with the neighbour cell.
        double best = Double.POSITIVE_INFINITY;
        double tx = px[i], ty = py[i], tz = pz[i];
        double[][] outs = {
            {vx + 1 + EPS, py[i], pz[i], vx + 1, vy, vz},
            {vx - EPS,     py[i], pz[i], vx - 1, vy, vz},
            {px[i], vy + 1 + EPS, pz[i], vx, vy + 1, vz},
            {px[i], vy - EPS,     pz[i], vx, vy - 1, vz},
            {px[i], py[i], vz + 1 + EPS, vx, vy, vz + 1},
            {px[i], py[i], vz - EPS,     vx, vy, vz - 1},
        };
        for (double[] o : outs) {
            // A face counts only if the neighbour across it is free. The nearest such face wins by
            // squared distance.
            if (probe.isSolid((int) o[3], (int) o[4], (int) o[5])) continue;
            double dx = o[0] - px[i], dy = o[1] - py[i], dz = o[2] - pz[i];
            double dist = dx * dx + dy * dy + dz * dz;
            if (dist < best) { best = dist; tx = o[0]; ty = o[1]; tz = o[2]; }
        }
        // With all six neighbours solid the node moves to the top face anyway; later passes may
        // push it further.
        if (Double.isInfinite(best)) ty = vy + 1 + EPS; // buried on all sides: pop straight up
        px[i] = tx; py[i] = ty; pz[i] = tz;
        // Old set to current zeroes the implicit velocity.
        ox[i] = px[i]; oy[i] = py[i]; oz[i] = pz[i];
    }

    /** Current node positions, anchor → player. */
    public List<Pt> nodes() {
        List<Pt> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) out.add(new Pt(px[i], py[i], pz[i]));
        return out;
    }

    // ── Metrics ──────────────────────────────────────────────────────────

    /** Total chain length (block units). */
    public double length() {
        // Sum of segment lengths; it can exceed the rest length when collisions hold the chain
        // stretched.
        double sum = 0;
        for (int i = 1; i < count; i++) {
            double dx = px[i] - px[i - 1], dy = py[i] - py[i - 1], dz = pz[i] - pz[i - 1];
            sum += Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        return sum;
    }

}
