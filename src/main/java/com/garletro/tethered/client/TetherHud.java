package com.garletro.tethered.client;

import com.garletro.tethered.TetheredMod;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A tiny HUD readout of the local player's used tether length against its budget. The counter
 * turns red once the used length is within 0.75 of the budget. Reads {@link ClientTetherState};
 * draws nothing until a chain has been synced.
 */
public final class TetherHud {
	private TetherHud() {}

	private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath(TetheredMod.MOD_ID, "tether_hud");

	public static void register() {
		HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR, HUD_ID, new Readout());
	}

	private static final class Readout implements HudElement {
		@Override
		public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker delta) {
			var mc = Minecraft.getInstance();
			// Drawn only in a world, with the GUI visible.
			if (mc.player == null || mc.level == null || mc.options.hideGui) return;

			ClientTetherState.Chain c = ClientTetherState.get(mc.player.getUUID());
			if (c == null) return;

			// Values are rounded to whole numbers. Example: used 11.2 of budget 12 shows "11 / 12"
			// in white, since 11.2 is below 11.25.
			Component text = Component.literal(String.format("%.0f / %.0f", c.used(), c.budget()));
			Font font = mc.font;
			int w = font.width(text);
			int x = (g.guiWidth() - w) / 2;
			// 64 pixels above the bottom edge, horizontally centred on the text width.
			int y = g.guiHeight() - 64; // centred, above the hotbar
			// Same threshold as ChainRenderer, so the counter and the rope turn red together.
			boolean out = c.used() >= c.budget() - 0.75f;
			int color = out ? 0xFFFF5555 : 0xFFFFFFFF;
			// Backdrop for legibility.
			g.fill(x - 4, y - 2, x + w + 4, y + 10, 0x80000000);
			g.text(font, text, x, y, color, false);
		}
	}
}
