// Stand-in for Blaze3D's BufferBuilder (see README): records each vertex as
// {x, y, z, r, g, b, a, u, v} so that the stand-in game can print what was drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();

    private float[] last() { return vertices.get(vertices.size() - 1); }

    @Override public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        vertices.add(new float[]{x, y, z, 255, 255, 255, 255, 0, 0});
        return this;
    }
    @Override public VertexConsumer setColor(int r, int g, int b, int a) {
        float[] v = last();
        v[3] = r; v[4] = g; v[5] = b; v[6] = a;
        return this;
    }
    @Override public VertexConsumer setUv(float u, float v) {
        last()[7] = u;
        last()[8] = v;
        return this;
    }
    @Override public VertexConsumer setUv1(int u, int v) { return this; }
    @Override public VertexConsumer setUv2(int u, int v) { return this; }
    @Override public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
}
