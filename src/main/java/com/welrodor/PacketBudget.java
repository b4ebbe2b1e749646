/*
 * accept lets through eight calls per game tick and restarts its count when the tick value
 * changes; grab needs four ticks since the last accepted grab, so after a grab at tick 100 it
 * refuses at 103 and allows at 104.
 */
package com.welrodor;

// Limits packets per game tick and spaces out grab attempts.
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
        if (lastGrab != Long.MIN_VALUE && now - lastGrab < 4) {
            return false;
        }
        lastGrab = now;
        return true;
    }
}
