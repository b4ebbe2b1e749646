// Stand-in for Minecraft's DataComponents: the ids of item components.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;

public final class DataComponents {
    public static final Identifier LORE = Identifier.withDefaultNamespace("lore");

    private DataComponents() {
    }
}
