// Stand-in for Minecraft's GuiGraphicsExtractor (see README): a 427x240 GUI that records each fill
// and text as a line for the stand-in game to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();

    public int guiWidth() { return 427; }

    public int guiHeight() { return 240; }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        drawn.add(String.format("fill %d %d %d %d #%08X", x0, y0, x1, y1, color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text \"%s\" %d %d #%08X", text.getString(), x, y, color));
    }
}
