// Stand-in for Minecraft's Entity: a type, a position, a look, a motion and the flags the host sets.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;
    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public boolean noPhysics;
    public boolean syncVelocity;
    public boolean onGround;
    public double fallDistance;
    public boolean dead;
    public boolean removed;
    public boolean invulnerable;
    public boolean passenger;
    public boolean vehicle;
    public boolean noGravity;
    public boolean inWater;
    public boolean inLava;

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public float getBbWidth() {
        return type.width();
    }

    public float getBbHeight() {
        return type.height();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public double getEyeHeight() {
        return getBbHeight() * 0.85;
    }

    public Vec3 getEyePosition() {
        return position.add(0.0, getEyeHeight(), 0.0);
    }

    /**
     * Yaw 0 looks along +z and yaw 90 along -x; pitch 90 looks straight down. Both are degrees.
     */
    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public double distanceToSqr(Entity other) {
        return position.subtract(other.position).lengthSqr();
    }

    /**
     * This is always 0.08 here, even with noGravity set, while Minecraft gives 0 when isNoGravity
     * is true.
     */
    public double getGravity() {
        return 0.08;
    }

    public boolean isAlive() {
        return !removed && !dead;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public boolean isPassenger() {
        return passenger;
    }

    public boolean isVehicle() {
        return vehicle;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public boolean isInWater() {
        return inWater;
    }

    public boolean isInLava() {
        return inLava;
    }
}
