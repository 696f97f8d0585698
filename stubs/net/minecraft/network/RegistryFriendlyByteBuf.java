// Stand-in for Minecraft's RegistryFriendlyByteBuf (see README); the stand-in has no registries to
// carry.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {}

    public RegistryFriendlyByteBuf(byte[] bytes) { super(bytes); }
}
