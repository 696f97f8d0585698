package com.garletro.tethered.tether;

/** An immutable point in continuous block space. */
public record Pt(double x, double y, double z) {
    /** Euclidean distance to {@code o}. */
    public double dist(Pt o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
