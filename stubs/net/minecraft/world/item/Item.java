// Stand-in for Minecraft's Item (see README).
package net.minecraft.world.item;

public record Item(String name) {}
