// Stand-in for Minecraft's RenderTypes: a render type is its name here.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static String lines() {
        return "lines";
    }
}
