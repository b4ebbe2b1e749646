/*
 * Decides whether a living entity may be picked up by the slingshot; the client uses it to outline
 * a target and the server uses it both to accept a grab and, each tick, to keep it. canGrab checks
 * the entity's type and size first, then a chain of state checks that must all pass.
 */
package com.welrodor.neoforge;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class EligibilityRules {
    /**
     * Holds only paths; allowedType also requires the minecraft namespace, so an entity from
     * another namespace with the path cow is rejected.
     */
    private static final Set<String> TYPES = Set.of(
            "cow", "mooshroom", "pig", "sheep", "rabbit", "cat", "wolf", "fox",
            "zombie", "husk", "zombie_villager", "skeleton", "stray", "bogged",
            "wither_skeleton", "villager", "pillager", "vindicator", "witch",
            "piglin", "piglin_brute", "zombified_piglin");

    private EligibilityRules() {}

    public static boolean canGrab(LivingEntity entity) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Living entities that are not Mobs, such as players, fail here, and the pattern binds mob
        // for the leash and AI checks; because && short-circuits, later checks run only for Mobs
        // of an allowed type and size.
        return entity instanceof Mob mob
                && allowedType(id.getNamespace(), id.getPath())
                && validSize(entity.getBbWidth(), entity.getBbHeight())
                && entity.isAlive()
                && !entity.isRemoved()
                && !entity.isInvulnerable()
                && !entity.isPassenger()
                && !entity.isVehicle()
                && !mob.isLeashed()
                && !entity.isNoGravity()
                && !entity.noPhysics
                && !mob.isNoAi()
                && !entity.isInWater()
                && !entity.isInLava()
                && !entity.isSleeping()
                && !entity.hasEffect(MobEffects.LEVITATION)
                && !entity.hasEffect(MobEffects.SLOW_FALLING);
    }

    static boolean allowedType(String namespace, String path) {
        return "minecraft".equals(namespace) && TYPES.contains(path);
    }

    static boolean validSize(double width, double height) {
        // Both caps are inclusive: a 2.4 by 3.0 box passes, while a width of 2.5 or a zero height
        // fails.
        return Double.isFinite(width) && Double.isFinite(height)
                && width > 0.0 && height > 0.0
                && width <= 2.4 && height <= 3.0;
    }
}
