// Stand-in for Minecraft's Registries: the keys of registries.
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registries {
    /**
     * Raw here; real keys are typed ResourceKey<Registry<Item>>.
     */
    public static final ResourceKey ITEM = new ResourceKey(Identifier.withDefaultNamespace("root"), Identifier.withDefaultNamespace("item"));
    public static final ResourceKey CREATIVE_MODE_TAB = new ResourceKey(Identifier.withDefaultNamespace("root"), Identifier.withDefaultNamespace("creative_mode_tab"));

    private Registries() {
    }
}
