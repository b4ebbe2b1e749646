// Stand-in for Minecraft's ResourceKey: an id within a named registry.
package net.minecraft.resources;

public record ResourceKey(Identifier registry, Identifier location) {
    public static ResourceKey create(ResourceKey registryKey, Identifier location) {
        return new ResourceKey(registryKey.location(), location);
    }
}
