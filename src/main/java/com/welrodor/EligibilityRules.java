/*
 * Decides whether a living entity may be grabbed, and both the server's grab handling and the
 * client's outline choice call it. canGrab combines a fixed list of allowed vanilla entity ids, a
 * bounding-box size limit and a chain of checks on the entity's current state.
 */
package com.welrodor;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class EligibilityRules {
    /**
     * These paths count only under the minecraft namespace, so a modded entity with the same path
     * is refused.
     */
    private static final Set<String> TYPES = Set.of("cow", "mooshroom", "pig", "sheep", "rabbit", "cat", "wolf", "fox", "zombie", "husk", "zombie_villager", "skeleton", "stray", "bogged", "wither_skeleton", "villager", "pillager", "vindicator", "witch", "piglin", "piglin_brute", "zombified_piglin");

    private EligibilityRules() {
    }

    /**
     * Any single failed check refuses the entity; the Mob test comes first and supplies isLeashed
     * and isNoAi, so living entities that are not Mobs are refused.
     */
    public static boolean canGrab(LivingEntity entity) {
        Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return entity instanceof Mob mob
                && allowedType(type.getNamespace(), type.getPath())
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

    /**
     * The upper bounds are inclusive and zero is excluded: width 2.4 and height 3.0 pass, width
     * 2.41 fails, and NaN or infinite sizes fail.
     */
    static boolean validSize(double width, double height) {
        return Double.isFinite(width)
                && Double.isFinite(height)
                && width > 0.0
                && height > 0.0
                && width <= 2.4
                && height <= 3.0;
    }
}
