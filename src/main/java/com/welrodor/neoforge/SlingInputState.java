/*
 * Tracks at most one open sling request: begin opens it with a fresh id, acknowledge records the
 * entity and charge only for the matching id, release marks it released, and tick or reset clears
 * it.
 */
package com.welrodor.neoforge;

public final class SlingInputState {
    private int sequence;
    private int request = -1;
    private int entity = -1;
    private boolean released;
    private int age;
    private float charge;

    public int begin() {
        if (request >= 0) {
            return -1;
        }

        // Wraps to 0 after Integer.MAX_VALUE so ids stay non-negative and -1 stays free as the
        // idle marker.
        sequence = sequence == Integer.MAX_VALUE ? 0 : sequence + 1;
        request = sequence;
        age = 0;
        return request;
    }

    public void acknowledge(int requestId, int entityId, boolean held, float serverCharge) {
        if (requestId != request) {
            return;
        }

        if (!held) {
            reset();
            return;
        }

        // After release, a late acknowledgement leaves the entity cleared and the charge
        // unchanged.
        if (!released) {
            entity = entityId;
            charge = Float.isFinite(serverCharge) ? Math.clamp(serverCharge, 0F, 1F) : 0F;
        }
    }

    public boolean release() {
        if (request < 0 || released) {
            return false;
        }

        released = true;
        entity = -1;
        return true;
    }

    public void tick() {
        // A request that is never cleared resets itself after 301 ticks.
        if (request >= 0 && ++age > 300) {
            reset();
        }
    }

    public int request() {
        return request;
    }

    public int entity() {
        return entity;
    }

    public float charge() {
        return charge;
    }

    public void reset() {
        request = -1;
        entity = -1;
        released = false;
        age = 0;
        charge = 0F;
    }
}
