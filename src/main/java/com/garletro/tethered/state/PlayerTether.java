/*
 * Holds one player's rope state: the fuel budget, the bound flag, the ordered pivot chain starting
 * at the world anchor, and the last dimension seen. reanchor and resetToAnchor keep index 0 as the
 * anchor. CODEC persists all four fields; lastDim is optional, so a null value is left out on save
 * and read back as null.
 */
package com.garletro.tethered.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Per-player rope: fuel budget, bound flag and pivot chain. */
public final class PlayerTether {
    /**
     * Tethers made by the no-arg constructor, as store lookups create them, start with this much
     * rope.
     */
    public static final double DEFAULT_BUDGET = 100.0;

    /**
     * Record equality compares the dimension and all three coordinates, which lets callers compare
     * whole pivot lists.
     */
    public record Pivot(Identifier dim, double x, double y, double z) {
        public static final Codec<Pivot> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.fieldOf("dim").forGetter(Pivot::dim),
                Codec.DOUBLE.fieldOf("x").forGetter(Pivot::x),
                Codec.DOUBLE.fieldOf("y").forGetter(Pivot::y),
                Codec.DOUBLE.fieldOf("z").forGetter(Pivot::z)
        ).apply(i, Pivot::new));
    }

    public double budget = DEFAULT_BUDGET;
    public boolean bound;
    public final List<Pivot> pivots = new ArrayList<>(); // index0 = world anchor
    public Identifier lastDim;                           // null = no dimension recorded yet

    public PlayerTether() {}

    /**
     * Copies the given pivots into the owned list; lastDim stays null until set.
     */
    public PlayerTether(double budget, boolean bound, List<Pivot> pivots) {
        this.budget = budget;
        this.bound = bound;
        this.pivots.addAll(pivots);
    }

    /** Pivot0 ALWAYS equals the live world anchor; budget is NEVER touched by this. */
    public boolean reanchor(Pivot anchor) {
        // An empty chain gets the anchor as its first pivot, and the call reports a change.
        if (pivots.isEmpty()) {
            pivots.add(anchor);
            return true;
        }
        Pivot cur = pivots.get(0);
        // The comparison is exact on doubles; any difference replaces pivot 0 and returns true so
        // the caller marks the store dirty.
        if (cur.dim().equals(anchor.dim()) && cur.x() == anchor.x() && cur.y() == anchor.y() && cur.z() == anchor.z()) {
            return false;
        }
        pivots.set(0, anchor);
        return true;
    }

    /** Drops all pivots but the anchor and records the anchor's dimension. */
    public void resetToAnchor(Pivot anchor) {
        pivots.clear();
        pivots.add(anchor);
        lastDim = anchor.dim();
    }

    public static final Codec<PlayerTether> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.DOUBLE.fieldOf("budget").forGetter(t -> t.budget),
            Codec.BOOL.fieldOf("bound").forGetter(t -> t.bound),
            Pivot.CODEC.listOf().fieldOf("pivots").forGetter(t -> t.pivots),
            Identifier.CODEC.optionalFieldOf("lastDim").forGetter(t -> Optional.ofNullable(t.lastDim))
    ).apply(i, (budget, bound, pivots, lastDim) -> {
        // lastDim is set after construction because the constructor does not take it.
        PlayerTether t = new PlayerTether(budget, bound, pivots);
        t.lastDim = lastDim.orElse(null);
        return t;
    }));
}
