// Stand-in for Minecraft's client Options (see README).
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
