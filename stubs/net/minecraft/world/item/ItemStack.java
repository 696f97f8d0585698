// Stand-in for Minecraft's ItemStack (see README): an item and a count that shrink counts down.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean is(Item other) { return item.equals(other); }

    public boolean isEmpty() { return count <= 0 || item.equals(Items.AIR); }

    public void shrink(int n) { count -= n; }

    @Override
    public String toString() { return isEmpty() ? "empty" : count + " " + item.name(); }
}
