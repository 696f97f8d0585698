package com.garletro.tethered.tether;

import java.util.List;

/**
 * Result of {@link TautPathSolver#solve}: the total rope length, the player position clamped
 * to the length budget, and the wrap pivots (anchor first, player excluded).
 */
public record SolverResult(double length, Pt clampedPlayer, List<Pt> pivots) {}
