// Stand-in for Minecraft's ResourceKey (see README).
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {}
