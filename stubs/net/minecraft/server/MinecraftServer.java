// Stand-in for Minecraft's MinecraftServer: handed to the server events; the mod reads nothing from it.
package net.minecraft.server;

public class MinecraftServer {
}
