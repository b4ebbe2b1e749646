/*
 * Math for sling charging and flight: charge blends hold time and backward draw, speed and launch
 * turn a charge into a velocity, and nextVelocity and holdVelocity step motion tick by tick.
 */
package com.welrodor.neoforge;

import net.minecraft.world.phys.Vec3;

public final class SlingPhysics {
    public static final int MAX_HOLD_TICKS = 200;

    private SlingPhysics() {
    }

    public static double charge(int heldTicks, double draw) {
        // For example, 30 ticks and a draw of 1.5 give 0.5 + 0.25 = 0.75, and 60 ticks alone reach
        // full charge.
        return Math.clamp(
                Math.max(0, heldTicks) / 60.0 + finitePositive(draw) / 6.0,
                0.0,
                1.0);
    }

    public static double backwardDraw(Vec3 start, Vec3 position, Vec3 initialLook) {
        Vec3 horizontal = new Vec3(initialLook.x, 0.0, initialLook.z).normalize();
        // Only movement backward along the flattened initial look counts, and forward movement
        // gives 0.
        return finitePositive(start.subtract(position).dot(horizontal));
    }

    public static double speed(double charge) {
        // Ranges from 0.8 at no charge to 2.6 at full charge.
        return 0.8 + 1.8 * Math.clamp(finitePositive(charge), 0.0, 1.0);
    }

    public static Vec3 launch(Vec3 direction, double charge) {
        return direction.normalize().scale(speed(charge)).add(0.0, 0.12, 0.0);
    }

    public static Vec3 nextVelocity(Vec3 velocity, double gravity, double dragModifier) {
        double horizontal = Math.clamp(1.0 - (1.0 - 0.91F) * dragModifier, 0.0, 1.0);
        double vertical = Math.clamp(1.0 - (1.0 - 0.98F) * dragModifier, 0.0, 1.0);
        return new Vec3(
                velocity.x * horizontal,
                (velocity.y - gravity) * vertical,
                velocity.z * horizontal);
    }

    public static Vec3 holdVelocity(Vec3 delta) {
        Vec3 velocity = delta.scale(0.4);
        // Caps the hold speed at 0.8, since 0.64 is 0.8 squared.
        return velocity.lengthSqr() > 0.64 ? velocity.normalize().scale(0.8) : velocity;
    }

    private static double finitePositive(double value) {
        return Double.isFinite(value) ? Math.max(0.0, value) : 0.0;
    }
}
