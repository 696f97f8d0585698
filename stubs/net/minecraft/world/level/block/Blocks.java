// Stand-in for Minecraft's Blocks (see README).
package net.minecraft.world.level.block;

import java.util.Map;

/**
 * Only four blocks exist here, unlike Minecraft's Blocks, which holds every vanilla block.
 */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", true);
    public static final Block BEDROCK = new Block("bedrock", true);
    public static final Block STONE_SLAB = new Block("stone_slab", false);

    public static Block byName(String name) {
        Block block = Map.of("air", AIR, "stone", STONE, "bedrock", BEDROCK, "stone_slab", STONE_SLAB).get(name);
        if (block == null) throw new IllegalArgumentException("Unknown block " + name);
        return block;
    }
}
