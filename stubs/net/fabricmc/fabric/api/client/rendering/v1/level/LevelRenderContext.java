// Stand-in for Fabric API's LevelRenderContext (see README).
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;

public record LevelRenderContext(GameRenderer gameRenderer, PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {}
