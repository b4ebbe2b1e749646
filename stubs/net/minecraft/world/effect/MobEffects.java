// Stand-in for Minecraft's MobEffects: the ids of the effects the mod reads.
package net.minecraft.world.effect;

import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Identifier LEVITATION = Identifier.withDefaultNamespace("levitation");
    public static final Identifier SLOW_FALLING = Identifier.withDefaultNamespace("slow_falling");

    private MobEffects() {
    }
}
