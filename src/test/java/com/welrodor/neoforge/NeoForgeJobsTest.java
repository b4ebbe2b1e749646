/*
 * Binds the loader-neutral SlingshotJobs base to NeoForge: it names the loader "neoforge", takes
 * the slingshot item from WelroDor's SLINGSHOT holder, and passes grab, release and the held count
 * straight to WelroDor's static methods.
 */
package com.welrodor.neoforge;

import com.welrodor.SlingshotJobs;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

class NeoForgeJobsTest extends SlingshotJobs {
    @Override
    protected String loader() {
        return "neoforge";
    }

    @Override
    protected Item slingshot() {
        return WelroDor.SLINGSHOT.get();
    }

    @Override
    protected void grab(ServerPlayer player, int entityId, int requestId) {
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
