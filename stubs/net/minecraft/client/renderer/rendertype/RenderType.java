// Stand-in for Minecraft's RenderType (see README): a named render type over one texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {}
