// Stand-in for Minecraft's DeltaTracker (see README).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
