// Stand-in for Minecraft's OverlayTexture (see README): packed overlay coordinates, u low, v high.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}

    public static final int NO_OVERLAY = 10 << 16;
}
