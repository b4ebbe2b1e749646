// Stand-in for Minecraft's Mob: a living entity with AI, a leash and path navigation.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public boolean leashed;
    public boolean noAi;
    private final Navigation navigation = new Navigation();

    public Mob(EntityType type, Level level) {
        super(type, level);
    }

    public boolean isLeashed() {
        return leashed;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    /**
     * The host plans no paths, so a mob has none to stop.
     */
    public static final class Navigation {
        public void stop() {
        }
    }
}
