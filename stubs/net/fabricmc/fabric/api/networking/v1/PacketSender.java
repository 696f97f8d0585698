// Stand-in for Fabric API's PacketSender (see README); the mod sends through ServerPlayNetworking.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
