// Stand-in for Minecraft's Player: eye height 1.62 and an entity interaction range of 3.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public static final EntityType TYPE = new EntityType(0.6f, 1.8f);
    public boolean spectator;

    public Player(Level level) {
        super(TYPE, level);
    }

    @Override
    public double getEyeHeight() {
        return 1.62;
    }

    public boolean isSpectator() {
        return spectator;
    }

    /**
     * This is fixed here, while Minecraft reads the player's entity interaction range attribute,
     * whose default is 3.
     */
    public double entityInteractionRange() {
        return 3.0;
    }

    public boolean isWithinEntityInteractionRange(Entity entity, double extra) {
        double range = entityInteractionRange() + extra;
        return entity.getBoundingBox().distanceToSqr(getEyePosition()) < range * range;
    }
}
