// Stand-in for Minecraft's Block (see README): a name and whether its collision shape is a full cube.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public record Block(String name, boolean fullBlock) {
    public BlockState defaultBlockState() { return new BlockState(this); }
}
