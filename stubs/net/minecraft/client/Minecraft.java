// Stand-in for Minecraft's client: its player and level (the server's own here), the use key, the screen, the HUD and the crosshair target.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * A ServerPlayer here; the real client's player is a LocalPlayer.
     */
    public ServerPlayer player;
    public Level level;
    public Object hitResult;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public static final class Options {
        public final KeyMapping keyUse = new KeyMapping();
    }

    public static final class KeyMapping {
        public boolean down;

        public boolean isDown() {
            return down;
        }
    }

    public static final class Gui {
        public final Hud hud = new Hud();
        public Object screen;

        public Object screen() {
            return screen;
        }
    }

    public static final class Hud {
        public Component overlayMessage;

        /**
         * animate is ignored here; the game's HUD uses it to cycle the message's colour.
         */
        public void setOverlayMessage(Component message, boolean animate) {
            overlayMessage = message;
        }
    }

    public static final class GameRenderer {
        private final GameRenderState state = new GameRenderState();

        public GameRenderState gameRenderState() {
            return state;
        }
    }

    public static final class GameRenderState {
        public final WindowRenderState windowRenderState = new WindowRenderState();
    }

    public static final class WindowRenderState {
        public float appropriateLineWidth = 2.5f;
    }
}
