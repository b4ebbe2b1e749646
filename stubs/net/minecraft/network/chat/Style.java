// Stand-in for Minecraft's Style: a text colour and italics; null is unset.
package net.minecraft.network.chat;

public record Style(Integer color, Boolean italic) {
    public static final Style EMPTY = new Style(null, null);

    public Style withColor(int color) {
        return new Style(color, italic);
    }

    public Style withItalic(boolean italic) {
        return new Style(color, italic);
    }
}
