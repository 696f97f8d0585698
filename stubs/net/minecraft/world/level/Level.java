// Stand-in for Minecraft's Level (see README): blocks kept in a map, unset = air; every chunk is
// loaded.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final Map<BlockPos, BlockState> blocks;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;

    protected Level(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, boolean clientSide) {
        this.dimension = dimension;
        this.blocks = blocks;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    /**
     * Every position counts as loaded, unlike Minecraft, which answers false for chunks that are
     * not loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        BlockPos key = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        if (state.is(Blocks.AIR)) blocks.remove(key);
        else blocks.put(key, state);
        // This always returns true and sends no neighbour updates, while Minecraft's returns false
        // when nothing changes.
        return true;
    }
}
