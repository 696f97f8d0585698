/*
 * Checks TautPathSolver.solve. It takes the pivots so far, the player's point, a budget and a
 * SolidityProbe, and it returns the pivots from the anchor, the rope length and the player's point
 * held within reach. The probes are lambdas over integer block coordinates.
 */
package com.garletro.tethered.tether;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TautPathSolverTest {
    private static final Pt ANCHOR = new Pt(0.5, 65.5, 0.5);
    /**
     * Nothing is solid, so every line is clear.
     */
    private static final SolidityProbe AIR = (x, y, z) -> false;

    @Test
    void clearLineGivesTheAnchorAlone() {
        Pt player = new Pt(6.5, 65, 2.5);
        SolverResult r = TautPathSolver.solve(List.of(ANCHOR), player, 100, AIR);
        assertEquals(List.of(ANCHOR), r.pivots());
        assertEquals(ANCHOR.dist(player), r.length(), 1e-9);
        assertEquals(player, r.clampedPlayer());
    }

    @Test
    void wallGivesPivotsThatClearIt() {
        // A wall at z = 3, x -3..3, y 60..70.
        SolidityProbe wall = (x, y, z) -> z == 3 && Math.abs(x) <= 3 && y >= 60 && y <= 70;
        Pt player = new Pt(0.5, 65.5, 6.5);
        assertFalse(TautPathSolver.hasLineOfSight(ANCHOR, player, wall));
        SolverResult r = TautPathSolver.solve(List.of(ANCHOR), player, 100, wall);
        List<Pt> path = new ArrayList<>(r.pivots());
        path.add(r.clampedPlayer());
        assertEquals(ANCHOR, path.get(0));
        assertEquals(player, r.clampedPlayer());
        assertTrue(path.size() > 2);
        for (int i = 1; i < path.size(); i++) assertTrue(TautPathSolver.hasLineOfSight(path.get(i - 1), path.get(i), wall));
    }

    @Test
    void sealedInPlayerEndsAtTheNearestReachedCell() {
        // A stone shell round the player's cell (10, 65, 0).
        SolidityProbe shell = (x, y, z) -> Math.max(Math.abs(x - 10), Math.max(Math.abs(y - 65), Math.abs(z))) == 1;
        SolverResult r = TautPathSolver.solve(List.of(ANCHOR), new Pt(10.5, 65.5, 0.5), 100, shell);
        // He is set at the centre of cell (8, 65, 0), just outside the shell on the anchor's side.
        assertEquals(new Pt(8.5, 65.5, 0.5), r.clampedPlayer());
        assertEquals(List.of(ANCHOR), r.pivots());
    }

    @Test
    void clampedPlayerIsHeldToTheBudget() {
        Pt player = new Pt(20.5, 65.5, 0.5);
        SolverResult r = TautPathSolver.solve(List.of(ANCHOR), player, 10, AIR);
        assertEquals(10, r.length(), 1e-9);
        // A budget of 10 from x 0.5 along a straight line stops the player at x 10.5.
        assertEquals(10.5, r.clampedPlayer().x(), 1e-9);
        // Pivots already past the budget: the player is held on the last pivot.
        r = TautPathSolver.solve(List.of(ANCHOR), player, -5, AIR);
        assertEquals(ANCHOR, r.clampedPlayer());
        assertEquals(0, r.length(), 1e-9);
    }
}
