package com.garletro.tethered.tether;

/**
 * Elastic rope limit in the horizontal plane: within the allowed length the player is left
 * alone, beyond it the player is pulled back toward the pivot.
 */
public final class RopeConstraint {
    /** Hard elastic cap: the largest stretch kept beyond the allowed length. */
    public static final double MAX_STRETCH = 3.0;

    /** Fraction of the overshoot removed on each call inside the elastic region. */
    private static final double SOFT_PULL = 0.25;

    private RopeConstraint() {}

    /**
     * Where the player may be, horizontally. If the horizontal distance to the pivot exceeds
     * {@code allowed}, an overshoot up to {@link #MAX_STRETCH} is shrunk by {@link #SOFT_PULL}
     * and a larger one is capped at {@link #MAX_STRETCH}. The player is moved along the
     * pivot-player radius; Y is kept as is.
     */
    public static Pt elasticPositionXZ(Pt player, Pt pivot, double allowed) {
        double dx = player.x() - pivot.x();
        double dz = player.z() - pivot.z();
        double hd = Math.sqrt(dx * dx + dz * dz);
        // A negative allowed length counts as zero, so the whole distance is overshoot.
        double cap = Math.max(0.0, allowed);
        double over = hd - cap;
        // Returns the same player object when inside the allowed length. The hd floor also keeps
        // the division by hd below finite when the player stands on the pivot.
        if (over <= 0.0 || hd < 1e-9) return player;
        // Example: allowed 10 and distance 12 give overshoot 2, kept as 1.5, so the player ends
        // 11.5 from the pivot. Distance 16 gives overshoot 6, capped at 3, so 13.
        double targetOver = over <= MAX_STRETCH ? over * (1.0 - SOFT_PULL) : MAX_STRETCH;
        double newHd = cap + targetOver;
        double s = newHd / hd;
        // Horizontal reel along the pivot-player radius; the player never moves behind the pivot.
        return new Pt(pivot.x() + dx * s, player.y(), pivot.z() + dz * s);
    }
}
