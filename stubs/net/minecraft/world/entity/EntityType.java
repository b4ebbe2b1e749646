// Stand-in for Minecraft's EntityType: the size of a kind of entity; its id is its key in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

public record EntityType(float width, float height) {
}
