// Stand-in for Minecraft's Component: a translated text with its style, resolved from the lang file that the host loaded.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class Component {
    public static final Map<String, String> LANG = new HashMap<>();
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * A key missing from the lang file shows as itself.
     */
    public String getString() {
        return String.format(LANG.getOrDefault(key, key), args);
    }

    @Override
    public String toString() {
        return getString();
    }
}
