// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's side of one player's connection.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Connection connection = new Connection();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Stands in for Minecraft's Connection: its channel is open until disconnect.
     */
    public static final class Connection {
        private boolean open = true;

        public Object channel() {
            return open ? this : null;
        }

        public void disconnect() {
            open = false;
        }
    }
}
