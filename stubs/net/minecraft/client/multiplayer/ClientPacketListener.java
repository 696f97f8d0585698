// Stand-in for Minecraft's ClientPacketListener (see README): the client's side of a connection.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {}
