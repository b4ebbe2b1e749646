// Stand-in for Minecraft's Attributes: the ids of the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public final class Attributes {
    public static final Identifier AIR_DRAG_MODIFIER = Identifier.withDefaultNamespace("air_drag_modifier");

    private Attributes() {
    }
}
