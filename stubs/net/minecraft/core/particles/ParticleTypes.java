// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Real POOF is SimpleParticleType.
     */
    public static final ParticleOptions POOF = new Simple("minecraft:poof");

    private ParticleTypes() {
    }

    public record Simple(String id) implements ParticleOptions {
    }
}
