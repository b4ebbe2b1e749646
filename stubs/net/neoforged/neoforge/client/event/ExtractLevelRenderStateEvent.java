// Stand-in for NeoForge's ExtractLevelRenderStateEvent: a frame's render state is being filled from the level.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class ExtractLevelRenderStateEvent extends Event {
    private final Level level;
    private final LevelRenderState renderState;

    public ExtractLevelRenderStateEvent(Level level, LevelRenderState renderState) {
        this.level = level;
        this.renderState = renderState;
    }

    public Level getLevel() {
        return level;
    }

    public LevelRenderState getRenderState() {
        return renderState;
    }
}
