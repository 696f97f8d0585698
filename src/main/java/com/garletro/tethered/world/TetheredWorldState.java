/*
 * Pins each player's tether to the overworld spawn by keeping a 3x3 bedrock pad there and
 * computing the pivot just above it. On join, an unbound player is bound with the anchor as the
 * only pivot and moved onto it, while a bound player with no pivots just gets the anchor added. On
 * respawn, a bound player's tether is reset to the anchor and the player is teleported there. Each
 * path that changes a tether calls markDirty on the shared TetherStore.
 */
package com.garletro.tethered.world;

import com.garletro.tethered.TetheredMod;
import com.garletro.tethered.state.PlayerTether;
import com.garletro.tethered.state.TetherStore;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

public final class TetheredWorldState {

    private static final double ANCHOR_SURFACE_CLEARANCE = 0.5;

    private TetheredWorldState() {}

    public static PlayerTether.Pivot anchorPivot(MinecraftServer server) {
        ServerLevel ow = server.overworld();
        BlockPos spawn = ow.getRespawnData().pos();
        // Spawn block Y is the pad layer, so its top face is one higher; with spawn at (10, 64,
        // -3) the pivot is (10.5, 65.5, -2.5), centred on the block.
        double padTop = spawn.getY() + 1.0;
        return new PlayerTether.Pivot(ow.dimension().identifier(), spawn.getX() + 0.5, padTop + ANCHOR_SURFACE_CLEARANCE, spawn.getZ() + 0.5);
    }

    // Lays a 3x3 bedrock pad at world spawn and returns the anchor pivot above it.
    public static PlayerTether.Pivot ensureAnchor(MinecraftServer server) {
        ServerLevel ow = server.overworld();
        BlockPos spawn = ow.getRespawnData().pos();
        int y = spawn.getY();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = new BlockPos(spawn.getX() + dx, y, spawn.getZ() + dz);
                // Runs on every join and respawn, so blocks that are already bedrock are skipped
                // to avoid needless block updates.
                if (!ow.getBlockState(p).is(Blocks.BEDROCK)) {
                    ow.setBlockAndUpdate(p, Blocks.BEDROCK.defaultBlockState());
                }
            }
        }
        return anchorPivot(server);
    }

    public static void onRespawn(ServerPlayer sp, MinecraftServer server) {
        TetherStore store = TetherStore.get(server);
        PlayerTether t = store.getOrCreate(sp.getUUID());
        // Unbound players keep normal respawn behaviour; only onJoin binds a player.
        if (!t.bound) return;
        PlayerTether.Pivot anchor = ensureAnchor(server);
        t.resetToAnchor(anchor);
        ServerLevel ow = server.overworld();
        sp.teleportTo(ow, anchor.x(), anchor.y(), anchor.z(),
            Set.of(), sp.getYRot(), sp.getXRot(), false);
        store.markDirty();
    }

    public static void onJoin(ServerPlayer sp, MinecraftServer server) {
        TetherStore store = TetherStore.get(server);
        PlayerTether t = store.getOrCreate(sp.getUUID());
        PlayerTether.Pivot anchor = ensureAnchor(server);
        if (!t.bound) {
            t.bound = true;
            t.pivots.clear();
            t.pivots.add(anchor);
            t.lastDim = anchor.dim();
            // The overworld is passed explicitly because the player may join in another dimension.
            sp.teleportTo(server.overworld(), anchor.x(), anchor.y(), anchor.z(),
                Set.of(), sp.getYRot(), sp.getXRot(), false);
            store.markDirty();
            TetheredMod.LOGGER.info("[tethered] bound {} at spawn", sp.getGameProfile().name());
        } else if (t.pivots.isEmpty()) {
            t.pivots.add(anchor);
            store.markDirty();
        }
    }
}
