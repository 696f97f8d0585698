// Stand-in for Minecraft's FriendlyByteBuf (see README): a growable byte buffer, written then read.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FriendlyByteBuf {
    private ByteBuffer buf;

    public FriendlyByteBuf() { buf = ByteBuffer.allocate(64); }

    public FriendlyByteBuf(byte[] bytes) { buf = ByteBuffer.wrap(bytes); }

    private ByteBuffer room(int n) {
        if (buf.remaining() < n) buf = ByteBuffer.allocate(2 * buf.capacity() + n).put(buf.flip());
        return buf;
    }

    public byte[] toByteArray() { return Arrays.copyOf(buf.array(), buf.position()); }

    public void writeInt(int v) { room(4).putInt(v); }
    public void writeLong(long v) { room(8).putLong(v); }
    public void writeFloat(float v) { room(4).putFloat(v); }
    /**
     * Reads share the write position here, unlike Minecraft's separate reader and writer indices.
     */
    public int readInt() { return buf.getInt(); }
    public long readLong() { return buf.getLong(); }
    public float readFloat() { return buf.getFloat(); }
}
