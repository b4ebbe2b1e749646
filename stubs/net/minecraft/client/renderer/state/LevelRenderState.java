// Stand-in for Minecraft's LevelRenderState: one frame's camera and the render data that mods attach.
package net.minecraft.client.renderer.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.phys.Vec3;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    public <T> void setRenderData(ContextKey<T> key, T value) {
        renderData.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }

    /**
     * Holds only the camera position here, while Minecraft's camera render state also carries
     * orientation and more.
     */
    public static final class CameraRenderState {
        public Vec3 pos = Vec3.ZERO;
    }
}
