// Stand-in for Minecraft's DataFixTypes (see README).
package net.minecraft.util.datafix;

public enum DataFixTypes { SAVED_DATA_FORCED_CHUNKS }
