// Stand-in for Minecraft's SubmitNodeCollector (see README): keeps each submission so that the
// stand-in game can run its geometry callback into a recording buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public record Submit(PoseStack.Pose pose, RenderType type, CustomGeometryRenderer renderer) {}

    public final List<Submit> submits = new ArrayList<>();

    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        submits.add(new Submit(pose.last(), type, renderer));
    }
}
