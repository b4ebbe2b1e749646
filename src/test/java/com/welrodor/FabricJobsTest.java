/*
 * Runs the shared SlingshotJobs suite through the Fabric start, pointing each hook at a static
 * member of WelroDor.
 */
package com.welrodor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

class FabricJobsTest extends SlingshotJobs {
    @Override
    protected String loader() {
        return "fabric";
    }

    @Override
    protected Item slingshot() {
        return WelroDor.SLINGSHOT;
    }

    @Override
    protected void grab(ServerPlayer player, int entityId, int requestId) {
        // Calls the server grab handler directly, with no client press.
        WelroDor.grab(player, entityId, requestId);
    }

    @Override
    protected void release(ServerPlayer player, int requestId, boolean launch) {
        WelroDor.release(player, requestId, launch);
    }

    @Override
    protected int heldCount() {
        return WelroDor.heldCount();
    }
}
