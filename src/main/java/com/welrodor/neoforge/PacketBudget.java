/*
 * Caps accept at eight calls per distinct tick value, and lets grab succeed at most once every
 * four ticks.
 */
package com.welrodor.neoforge;

final class PacketBudget {
    private long tick = Long.MIN_VALUE;
    private long lastGrab = Long.MIN_VALUE;
    private int count;

    boolean accept(long now) {
        if (now != tick) {
            tick = now;
            count = 0;
        }

        if (count >= 8) {
            return false;
        }

        count++;
        return true;
    }

    boolean grab(long now) {
        // The sentinel lets the first grab pass; after a grab at tick 10, tick 13 fails and 14
        // passes.
        if (lastGrab != Long.MIN_VALUE && now - lastGrab < 4L) {
            return false;
        }

        lastGrab = now;
        return true;
    }
}
