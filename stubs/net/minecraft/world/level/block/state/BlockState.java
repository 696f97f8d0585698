// Stand-in for Minecraft's BlockState (see README).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
    public boolean is(Block other) { return block.equals(other); }

    /**
     * The answer comes from the block alone, ignoring level and position; in Minecraft the state
     * matters, so a double slab counts as full.
     */
    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) { return block.fullBlock(); }
}
