// Stand-in for Minecraft's Items (see README).
package net.minecraft.world.item;

import java.util.Map;

/**
 * Only three items exist here, unlike Minecraft's Items, which holds every vanilla item.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = new Item("air");
    public static final Item IRON_INGOT = new Item("iron_ingot");
    public static final Item STICK = new Item("stick");

    public static Item byName(String name) {
        Item item = Map.of("air", AIR, "iron_ingot", IRON_INGOT, "stick", STICK).get(name);
        if (item == null) throw new IllegalArgumentException("Unknown item " + name);
        return item;
    }
}
