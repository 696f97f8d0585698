package com.garletro.tethered.client;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The most recently synced chain for each player, as received from the server over
 * {@code TetherSyncPayload}. The renderer reads this every frame; the HUD and the movement
 * limiter read the same entry.
 */
public final class ClientTetherState {
    private ClientTetherState() {}

    /** One player's latest chain snapshot. {@code coords} is the {@code [x,y,z,…]} polyline from
     *  the anchor to the player. */
    public record Chain(float budget, float used, float frozen, List<Float> coords) {}

    /**
     * A concurrent map, so iterating over all() does not fail when put or clear runs at the same
     * time.
     */
    private static final Map<UUID, Chain> BY_PLAYER = new ConcurrentHashMap<>();

    /**
     * Replaces any earlier snapshot for the same player as a whole.
     */
    public static void put(UUID id, Chain c) { BY_PLAYER.put(id, c); }

    public static Chain get(UUID id) { return BY_PLAYER.get(id); }

    /**
     * A live view of the map, not a copy; later puts show through.
     */
    public static Iterable<Map.Entry<UUID, Chain>> all() { return BY_PLAYER.entrySet(); }

    /** Forgets all chains. */
    public static void clear() { BY_PLAYER.clear(); }
}
