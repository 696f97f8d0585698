// Stand-in for Fabric API's LevelRenderEvents (see README).
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    private LevelRenderEvents() {}

    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>(ls -> ctx -> ls.forEach(l -> l.collectSubmits(ctx)));
}
