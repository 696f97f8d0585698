/*
 * Registers the clientbound rope sync payload and builds one payload from a player's tether for a
 * viewer. send flattens the pivots that lie in the given dimension into x,y,z float triples and
 * appends the owner's live position as the last triple. It measures that polyline with usedLength,
 * adds the frozen length from other dimensions and caps the total at the budget. registerCommon
 * registers the payload type and codec that send relies on.
 */
package com.garletro.tethered.net;

import com.garletro.tethered.state.PlayerTether;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Network registration + send seam (common code). */
public final class TetherNet {
    private TetherNet() {}

    public static void registerCommon() {
        PayloadTypeRegistry.clientboundPlay().register(TetherSyncPayload.TYPE, TetherSyncPayload.CODEC);
    }

    public static void send(ServerPlayer to, ServerPlayer owner, PlayerTether t, Identifier dim, double frozenLen) {
        List<Float> coords = new ArrayList<>();
        for (PlayerTether.Pivot pv : t.pivots) {
            // Pivots in other dimensions are skipped, so only the current dimension's part of the
            // rope is sent.
            if (!pv.dim().equals(dim)) continue;
            coords.add((float) pv.x());
            coords.add((float) pv.y());
            coords.add((float) pv.z());
        }
        coords.add((float) owner.getX());
        coords.add((float) owner.getY());
        coords.add((float) owner.getZ());
        // Example: frozenLen 10, polyline 5 and budget 12 give used = min(12, 15) = 12.
        float used = (float) Math.min(t.budget, frozenLen + usedLength(coords));
        ServerPlayNetworking.send(to,
                new TetherSyncPayload(owner.getUUID(), (float) t.budget, used,
                        (float) frozenLen, coords));
    }

    private static float usedLength(List<Float> c) {
        float s = 0;
        // Each step measures one segment between consecutive triples. With 9 floats (3 points), i
        // takes 3 and 6, giving two segments; with only the owner's triple the loop never runs and
        // the result is 0.
        for (int i = 3; i + 2 < c.size(); i += 3) {
            float dx = c.get(i) - c.get(i - 3);
            float dy = c.get(i + 1) - c.get(i - 2);
            float dz = c.get(i + 2) - c.get(i - 1);
            s += (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        return s;
    }
}
