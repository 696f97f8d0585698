package com.garletro.tethered.server;

import com.garletro.tethered.tether.SolidityProbe;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Live world solidity check for the solver. Loaded chunks only; reuses one mutable pos. */
public final class LevelSolidityProbe implements SolidityProbe {
    private final ServerLevel level;
    /**
     * One shared mutable pos, so calls on the same probe must not overlap.
     */
    private final BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

    public LevelSolidityProbe(ServerLevel level) {
        this.level = level;
    }

    @Override
    public boolean isSolid(int x, int y, int z) {
        m.set(x, y, z);
        // Unloaded chunks count as open, so probing never loads chunks and rope can pass through
        // unloaded terrain.
        if (!level.isLoaded(m)) return false; // unloaded = open
        BlockState s = level.getBlockState(m);
        // Only full-block collision shapes are solid. Partial shapes such as slabs count as open.
        return s.isCollisionShapeFullBlock(level, m);
    }
}
