// Stand-in for Fabric API's HudElementRegistry (see README): the mods' HUD elements in drawing order.
// The vanilla elements are not drawn here, so an element attached after one goes after those
// attached before it.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {}

    public static final List<HudElement> ELEMENTS = new ArrayList<>();

    public static void attachElementAfter(Identifier before, Identifier id, HudElement element) {
        ELEMENTS.add(element);
    }
}
