// Stand-in for Minecraft's Relative (see README): the stand-in teleports to absolute coordinates only.
package net.minecraft.world.entity;

public enum Relative {}
