// Stand-in for Minecraft's SoundEvents: the ids of the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Identifier BUNDLE_INSERT = Identifier.withDefaultNamespace("item.bundle.insert");
    public static final Identifier WIND_CHARGE_THROW = Identifier.withDefaultNamespace("entity.wind_charge.throw");

    private SoundEvents() {
    }
}
