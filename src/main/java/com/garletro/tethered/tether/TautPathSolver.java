package com.garletro.tethered.tether;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public final class TautPathSolver {
    /** Max grid-cell visits for one A* search. Bounds worst-case cost. */
    private static final int MAX_VISITED = 40000;
    /** Relaxation sweeps over the funnel corners. Each sweep is a line-of-sight scan per
     *  pivot; the pass exits early once stable, so this is only a ceiling. */
    private static final int RELAX_PASSES = 6;
    /** Binary-search depth for pulling a relaxed pivot back to the latest line-of-sight point. */
    private static final int RELAX_BISECT = 16;

    private TautPathSolver() {}

    /**
     * @param pivots wrap points; only the head (the anchor) is used; empty gives a zero-length result
     * @param player player position
     * @param budget maximum rope length
     */
    public static SolverResult solve(List<Pt> pivots, Pt player, double budget, SolidityProbe probe) {
        if (pivots.isEmpty()) {
            return new SolverResult(0, player, new ArrayList<>());
        }
        Pt anchor = pivots.get(0);

        // A straight shot needs no corridor at all.
        List<Pt> path;
        if (hasLineOfSight(anchor, player, probe)) {
            path = new ArrayList<>(List.of(anchor, player));
        } else {
            List<Pt> corridor = gridPath(anchor, player, probe);
            // Relaxing first straightens the grid staircase, so the funnel can then drop corners
            // that became redundant.
            path = funnel(relax(corridor, probe), probe); // relax, then keep only the needed corners
        }

        // Every point but the last is a pivot. The last point is the player, or the nearest
        // reached cell centre when A* could not reach the player. path always has at least two
        // points, so newPivots is never empty.
        List<Pt> newPivots = new ArrayList<>(path.subList(0, path.size() - 1));
        Pt last = newPivots.get(newPivots.size() - 1);
        Pt playerEnd = path.get(path.size() - 1);

        // Final segment last-pivot -> player must fit the remaining budget.
        double fixed = pathLength(newPivots);
        double segToPlayer = last.dist(playerEnd);
        double remaining = budget - fixed;

        Pt clamped = playerEnd;
        double total = fixed + segToPlayer;
        // Pivots alone may already exceed the budget (remaining < 0). Clamping r to zero then puts
        // the player on the last pivot. Example: budget 10, fixed 7, segment 5 give r 3 and t 0.6,
        // so total is 10.
        boolean overBudgetReach = segToPlayer > Math.max(0, remaining);
        if (overBudgetReach) {
            double r = Math.max(0, remaining);
            double t = segToPlayer == 0 ? 0 : r / segToPlayer;
            clamped = new Pt(last.x() + (playerEnd.x() - last.x()) * t,
                             last.y() + (playerEnd.y() - last.y()) * t,
                             last.z() + (playerEnd.z() - last.z()) * t);
            total = fixed + r;
        }
        return new SolverResult(total, clamped, newPivots);
    }

    private static double pathLength(List<Pt> p) {
        double d = 0;
        for (int i = 1; i < p.size(); i++) d += p.get(i - 1).dist(p.get(i));
        return d;
    }

    private static int cell(double v) {
        return (int) Math.floor(v);
    }

    /** Pack relative grid coords into a key (pathfinding works in a local, overflow-free frame). */
    private static long key(int x, int y, int z) {
        // 21 bits per axis with a 1,000,000 offset. Relative offsets from -1,000,000 to 1,097,151
        // get distinct keys; beyond that range they wrap.
        long ox = (x + 1000000) & 0x1FFFFFL;
        long oy = (y + 1000000) & 0x1FFFFFL;
        long oz = (z + 1000000) & 0x1FFFFFL;
        return (ox << 42) | (oy << 21) | oz;
    }

    /**
     * A* from anchor to player, returning the corridor corners (start ... goal).
     * If the player is not reached, the corridor ends at the found cell closest to the player.
     */
    static List<Pt> gridPath(Pt anchor, Pt player, SolidityProbe probe) {
        int sx = cell(anchor.x()), sy = cell(anchor.y()), sz = cell(anchor.z());
        int gx = cell(player.x()), gy = cell(player.y()), gz = cell(player.z());
        if (sx == gx && sy == gy && sz == gz) {
            return new ArrayList<>(List.of(anchor, player));
        }

        long startK = key(0, 0, 0);
        long goalK = key(gx - sx, gy - sy, gz - sz);

        Map<Long, Long> cameFrom = new HashMap<>();
        Map<Long, int[]> coordOf = new HashMap<>();
        Map<Long, Double> g = new HashMap<>();
        // Priority is f scaled by 1e6 and truncated to a long, so f values closer than 1e-6 order
        // arbitrarily.
        PriorityQueue<long[]> open = new PriorityQueue<>((a, b) -> Long.compare(a[1], b[1]));

        g.put(startK, 0.0);
        coordOf.put(startK, new int[]{sx, sy, sz});
        // Euclidean distance never exceeds the step count of a 6-neighbour unit-cost path, so it
        // never overestimates.
        open.add(new long[]{startK, (long) (heuristic(sx, sy, sz, gx, gy, gz) * 1e6)});

        long bestK = startK;
        double bestH = heuristic(sx, sy, sz, gx, gy, gz);
        int visited = 0;
        boolean reached = false;

        int[][] dirs = {{1,0,0},{-1,0,0},{0,1,0},{0,-1,0},{0,0,1},{0,0,-1}};
        // There is no closed set, so a cell can be queued and expanded more than once. Each poll
        // past the goal check counts toward the MAX_VISITED cap.
        while (!open.isEmpty() && visited < MAX_VISITED) {
            long[] cur = open.poll();
            long ck = cur[0];
            // The goal is detected when polled, not when pushed. A solid player cell is never
            // pushed, so it is never reached.
            if (ck == goalK) {
                reached = true;
                bestK = goalK;
                break;
            }
            int[] c = coordOf.get(ck);
            if (c == null) continue;
            visited++;
            double cg = g.getOrDefault(ck, Double.POSITIVE_INFINITY);
            for (int[] d : dirs) {
                int nx = c[0] + d[0], ny = c[1] + d[1], nz = c[2] + d[2];
                if (probe.isSolid(nx, ny, nz)) continue;
                long nk = key(nx - sx, ny - sy, nz - sz);
                double ng = cg + 1.0;
                if (ng < g.getOrDefault(nk, Double.POSITIVE_INFINITY)) {
                    g.put(nk, ng);
                    cameFrom.put(nk, ck);
                    coordOf.put(nk, new int[]{nx, ny, nz});
                    double h = heuristic(nx, ny, nz, gx, gy, gz);
                    open.add(new long[]{nk, (long) ((ng + h) * 1e6)});
                    // Tracks the pushed cell nearest the player in straight-line distance. This is
                    // the fallback end when the goal is not reached.
                    if (h < bestH) {
                        bestH = h;
                        bestK = nk;
                    }
                }
            }
        }

        // Reconstruct best-found cell chain, goal ... start, then reverse.
        List<int[]> cells = new ArrayList<>();
        long k = bestK;
        // If no cell beat the start, bestK stays startK and the chain holds only the start cell.
        while (k != startK) {
            int[] c = coordOf.get(k);
            if (c == null) break;
            cells.add(c);
            Long prev = cameFrom.get(k);
            if (prev == null) break;
            k = prev;
        }
        cells.add(new int[]{sx, sy, sz});
        Collections.reverse(cells);

        // Corridor corners: exact anchor/player at the ends, cell centers between.
        List<Pt> pts = new ArrayList<>();
        pts.add(anchor);
        // The first and last cells are skipped here. The start becomes the exact anchor and the
        // end is added below.
        for (int i = 1; i < cells.size() - 1; i++) {
            int[] c = cells.get(i);
            pts.add(new Pt(c[0] + 0.5, c[1] + 0.5, c[2] + 0.5));
        }
        if (reached) {
            pts.add(player);
        } else {
            // Player not reached: end at the center of the cell nearest to the player.
            int[] c = cells.get(cells.size() - 1);
            pts.add(new Pt(c[0] + 0.5, c[1] + 0.5, c[2] + 0.5));
        }
        if (pts.size() == 1) pts.add(player);
        return pts;
    }

    private static double heuristic(int x, int y, int z, int gx, int gy, int gz) {
        double dx = x - gx, dy = y - gy, dz = z - gz;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    // ── Funnel: shortest taut line inside the corridor ─────────

    /**
     * Greedy funnel over the corridor corners: from each corner emit the farthest later corner
     * still in direct line-of-sight.
     */
    static List<Pt> funnel(List<Pt> pts, SolidityProbe probe) {
        if (pts.size() <= 2) return new ArrayList<>(pts);
        List<Pt> out = new ArrayList<>();
        out.add(pts.get(0));
        int last = pts.size() - 1;
        int i = 0;
        while (i < last) {
            int j = last;
            while (j > i + 1 && !hasLineOfSight(pts.get(i), pts.get(j), probe)) j--;
            out.add(pts.get(j)); // falls back to the next corner if none further is visible
            i = j;
        }
        return out;
    }

    // ── Taut refinement: relaxation of the interior corners ──

    /**
     * Relax bent corners: each interior pivot moves toward the closest point on the segment
     * between its neighbours, as far as both adjacent segments keep line of sight. Repeats up to
     * {@link #RELAX_PASSES} times or until nothing moves. Anchor (head) and tail stay fixed.
     */
    static List<Pt> relax(List<Pt> pts, SolidityProbe probe) {
        if (pts.size() <= 2) return new ArrayList<>(pts);
        List<Pt> p = new ArrayList<>(pts);
        for (int pass = 0; pass < RELAX_PASSES; pass++) {
            boolean moved = false;
            for (int i = 1; i + 1 < p.size(); i++) {
                Pt a = p.get(i - 1), cur = p.get(i), b = p.get(i + 1);
                // Unconstrained target = closest point to cur on the segment a->b.
                Pt target = closestOnSegment(cur, a, b);
                Pt pulled = pullToward(cur, target, a, b, probe);
                // Ignores sub-1e-6 moves so float noise does not keep the pass loop running.
                if (pulled.dist(cur) > 1e-6) {
                    p.set(i, pulled);
                    moved = true;
                }
            }
            if (!moved) break;
        }
        return p;
    }

    private static Pt closestOnSegment(Pt p, Pt a, Pt b) {
        double abx = b.x() - a.x(), aby = b.y() - a.y(), abz = b.z() - a.z();
        double ab2 = abx * abx + aby * aby + abz * abz;
        // Zero-length segment (a equals b): the closest point is a.
        if (ab2 == 0) return a;
        double t = ((p.x() - a.x()) * abx + (p.y() - a.y()) * aby + (p.z() - a.z()) * abz) / ab2;
        t = Math.max(0, Math.min(1, t));
        return new Pt(a.x() + abx * t, a.y() + aby * t, a.z() + abz * t);
    }

    /** Latest point on cur->target whose two adjacent segments both clear; cur if none does. */
    private static Pt pullToward(Pt cur, Pt target, Pt a, Pt b, SolidityProbe probe) {
        if (hasLineOfSight(a, target, probe) && hasLineOfSight(target, b, probe)) return target;
        // Sixteen halvings leave at most 1/65536 of the cur-to-target distance unresolved. The
        // result is only as clear as cur itself.
        Pt lo = cur, hi = target; // lo assumed valid, hi blocked
        for (int it = 0; it < RELAX_BISECT; it++) {
            Pt mid = new Pt((lo.x() + hi.x()) / 2, (lo.y() + hi.y()) / 2, (lo.z() + hi.z()) / 2);
            if (hasLineOfSight(a, mid, probe) && hasLineOfSight(mid, b, probe)) lo = mid;
            else hi = mid;
        }
        return lo;
    }

    // ── DDA line-of-sight between exact points in continuous space ────────

    /** Voxel walk from a to b; false if a visited cell before the end cell is solid. The walk
     *  is capped at a step count derived from the segment length. */
    public static boolean hasLineOfSight(Pt a, Pt b, SolidityProbe probe) {
        int x = (int) Math.floor(a.x()), y = (int) Math.floor(a.y()), z = (int) Math.floor(a.z());
        int ex = (int) Math.floor(b.x()), ey = (int) Math.floor(b.y()), ez = (int) Math.floor(b.z());
        double dx = b.x() - a.x(), dy = b.y() - a.y(), dz = b.z() - a.z();

        // On a zero axis the step sign is unused: tMax stays infinite, so that axis never
        // advances.
        int stepX = dx > 0 ? 1 : -1;
        int stepY = dy > 0 ? 1 : -1;
        int stepZ = dz > 0 ? 1 : -1;
        double tMaxX = boundary(a.x(), dx), tMaxY = boundary(a.y(), dy), tMaxZ = boundary(a.z(), dz);
        // t runs from 0 at a to 1 at b. tDelta is the fraction of the segment needed to cross one
        // cell on that axis.
        double tDeltaX = dx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dx);
        double tDeltaY = dy == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dy);
        double tDeltaZ = dz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dz);

        // Every cell entered is tested, the end cell included (here when start and end share a
        // cell, otherwise in the loop below).
        if (probe.isSolid(x, y, z)) return false; // start point inside a solid block
        int guard = 0;
        // Example: |dx|+|dy|+|dz| = 5 allows 4 + 15 = 19 steps. Exhausting the guard returns true,
        // as if clear.
        int maxSteps = 4 + (int) ((Math.abs(dx) + Math.abs(dy) + Math.abs(dz)) * 3);
        while (true) {
            if ((x == ex && y == ey && z == ez) || ++guard > maxSteps) return true;
            // On ties Y or Z steps first, one axis at a time, so the walk never skips a cell
            // diagonally.
            if (tMaxX < tMaxY && tMaxX < tMaxZ) { x += stepX; tMaxX += tDeltaX; }
            else if (tMaxY < tMaxZ) { y += stepY; tMaxY += tDeltaY; }
            else { z += stepZ; tMaxZ += tDeltaZ; }
            if (probe.isSolid(x, y, z)) return false;
        }
    }

    private static double boundary(double origin, double d) {
        if (d == 0) return Double.POSITIVE_INFINITY;
        double cell = Math.floor(origin);
        double next = d > 0 ? cell + 1 : cell;
        // Example: origin 2.3 with d = 1.4 gives (3 - 2.3) / 1.4 = 0.5. An integer origin with
        // negative d gives 0, stepping out immediately.
        return (next - origin) / d;
    }
}
