// Stand-in for Fabric API's ServerEntityEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    /**
     * Fabric's listener type is ServerEntityEvents.Unload, not BiConsumer.
     */
    public static final Event<BiConsumer<Entity, ServerLevel>> ENTITY_UNLOAD = Event.biConsumers();

    private ServerEntityEvents() {
    }
}
