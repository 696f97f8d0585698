package com.garletro.tethered.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.garletro.tethered.TetheredMod;
import com.garletro.tethered.tether.Pt;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * Draws every simulated player's tether as a flat ribbon, segment by segment, along
 * {@link ClientRopeSim}'s nodes.
 *
 * <p>Each segment's ribbon is oriented perpendicular to both the segment axis and the direction to
 * the camera, so it always faces the viewer.
 *
 * <h3>Taut / slack</h3>
 * The rope is tinted grey while it has slack and red once the used length comes within 0.75 of
 * the budget.
 */
public final class ChainRenderer {
    private ChainRenderer() {}

    private static final Identifier CHAIN_TEX = Identifier.fromNamespaceAndPath(TetheredMod.MOD_ID, "textures/entity/chain.png");

    // World-space ribbon dimensions: half of the ribbon's width, and the rope length covered by
    // one texture repeat.
    private static final float HALF_WIDTH = 0.09f;
    private static final float LINK_LEN = 0.375f; // rope length per "link" of texture
    private static final int FULL_BRIGHT = 0xF000F0;

    // Slack tint: light grey.
    private static final int[] RGB_SLACK = {220, 222, 230};
    // Taut tint: red.
    private static final int[] RGB_TAUT  = {255, 90, 90};

    public static void register() {
        LevelRenderEvents.COLLECT_SUBMITS.register(ChainRenderer::render);
    }

    private static void render(LevelRenderContext ctx) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;

        Camera camera = ctx.gameRenderer().getMainCamera();
        Vec3 cam = camera.position();
        PoseStack pose = ctx.poseStack();
        var col = ctx.submitNodeCollector();

        for (var e : ClientTetherState.all()) {
            ClientTetherState.Chain c = e.getValue();
            var nodes = ClientRopeSim.nodesFor(e.getKey());
            // One segment needs two nodes, so a player with a synced chain but no rope model yet
            // draws nothing.
            if (nodes == null || nodes.size() < 2) continue;
            // Taut once the used length is within 0.75 of the budget.
            int[] rgb = c.used() >= c.budget() - 0.75f ? RGB_TAUT : RGB_SLACK;
            // The geometry is emitted later through the callback, which captures this player's
            // node list and tint.
            col.submitCustomGeometry(pose, RenderTypes.entityTranslucent(CHAIN_TEX),
                    (pe, vc) -> emitRibbon(vc, pe, nodes, cam, rgb));
        }
    }

    /** One camera-facing ribbon per segment of the simulated polyline. Adjacent segments share
     *  their end points.
     *
     *  <p>{@code v} counts links ({@link #LINK_LEN} of rope each), accumulated along the whole
     *  rope so the texture runs on across segments. */
    private static void emitRibbon(VertexConsumer b, PoseStack.Pose pe, List<Pt> pts, Vec3 cam, int[] rgb) {
        double vAccum = 0.0;
        for (int i = 0; i + 1 < pts.size(); i++) {
            Vec3 p0 = vec(pts.get(i));
            Vec3 p1 = vec(pts.get(i + 1));
            Vec3 d = p1.subtract(p0);
            double len = d.length();
            // Zero-length segments are skipped, since normalising them would divide by nearly
            // zero; vAccum barely changes, so the texture stays continuous.
            if (len < 1e-6) continue;
            d = d.scale(1.0 / len);
            // The side vector is perpendicular to the segment and to the direction towards the
            // camera, so the ribbon faces the viewer; fall back to world up when looking along
            // the segment.
            Vec3 mid = p0.add(p1).scale(0.5);
            Vec3 toCam = cam.subtract(mid);
            Vec3 side = d.cross(toCam);
            if (side.lengthSqr() < 1e-9) side = d.cross(new Vec3(0, 1, 0));
            Vec3 w = side.normalize().scale(HALF_WIDTH);
            // Example: segments of 0.5 and 0.25 give v from 0 to 1.333, then from 1.333 to 2.0, so
            // the texture repeats every 0.375 of rope.
            double v0 = vAccum / LINK_LEN;
            double v1 = (vAccum + len) / LINK_LEN;
            vAccum += len;
            ribbon(b, pe, p0, p1, w, cam, rgb, (float) v0, (float) v1);
        }
    }

    /** Emits one segment's quad, front and back, with positions relative to the camera.
     *  {@code v0} and {@code v1} are the texture coordinates at the segment's start and end. */
    private static void ribbon(VertexConsumer b, PoseStack.Pose pe,
                               Vec3 p0, Vec3 p1, Vec3 w, Vec3 cam, int[] rgb, float v0, float v1) {
        // Corners are p0±w and p1±w with the camera position subtracted, so the float coordinates
        // stay small even far from the world origin.
        float ax0 = (float) (p0.x - w.x - cam.x), ay0 = (float) (p0.y - w.y - cam.y), az0 = (float) (p0.z - w.z - cam.z);
        float ax1 = (float) (p0.x + w.x - cam.x), ay1 = (float) (p0.y + w.y - cam.y), az1 = (float) (p0.z + w.z - cam.z);
        float bx1 = (float) (p1.x + w.x - cam.x), by1 = (float) (p1.y + w.y - cam.y), bz1 = (float) (p1.z + w.z - cam.z);
        float bx0 = (float) (p1.x - w.x - cam.x), by0 = (float) (p1.y - w.y - cam.y), bz0 = (float) (p1.z - w.z - cam.z);
        // The normal is the ribbon's face normal, across w and the segment, towards the camera.
        Vec3 n = w.cross(p1.subtract(p0)).normalize();
        float nx = (float) n.x, ny = (float) n.y, nz = (float) n.z;
        vtx(b, pe, ax0, ay0, az0, 0, v0, nx, ny, nz, rgb);
        vtx(b, pe, ax1, ay1, az1, 1, v0, nx, ny, nz, rgb);
        vtx(b, pe, bx1, by1, bz1, 1, v1, nx, ny, nz, rgb);
        vtx(b, pe, bx0, by0, bz0, 0, v1, nx, ny, nz, rgb);
        // The second quad repeats the corners in reverse order with the normal flipped, so the
        // ribbon also shows from behind.
        vtx(b, pe, bx0, by0, bz0, 0, v1, -nx, -ny, -nz, rgb);
        vtx(b, pe, bx1, by1, bz1, 1, v1, -nx, -ny, -nz, rgb);
        vtx(b, pe, ax1, ay1, az1, 1, v0, -nx, -ny, -nz, rgb);
        vtx(b, pe, ax0, ay0, az0, 0, v0, -nx, -ny, -nz, rgb);
    }

    private static Vec3 vec(Pt p) {
        return new Vec3(p.x(), p.y(), p.z());
    }

    private static void vtx(VertexConsumer b, PoseStack.Pose pe,
                            float x, float y, float z, float u, float v, float nx, float ny, float nz, int[] rgb) {
        // Alpha is always opaque; the packed overlay value is split into its low and high 16 bits.
        b.addVertex(pe, x, y, z).setColor(rgb[0], rgb[1], rgb[2], 0xFF)
                .setUv(u, v)
                .setUv1(OverlayTexture.NO_OVERLAY & 0xFFFF, OverlayTexture.NO_OVERLAY >> 16)
                .setUv2(FULL_BRIGHT & 0xFFFF, FULL_BRIGHT >> 16) // full sky+block brightness
                .setNormal(pe, nx, ny, nz);
    }
}
