// Stand-in for Fabric API's CreativeModeTabEvents: one event per tab, whose listeners add stacks to the tab's output.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey, Event<Consumer<Consumer<ItemStack>>>> MODIFY_OUTPUT = new HashMap<>();

    private CreativeModeTabEvents() {
    }

    public static Event<Consumer<Consumer<ItemStack>>> modifyOutputEvent(ResourceKey tab) {
        return MODIFY_OUTPUT.computeIfAbsent(tab, ignored -> Event.consumers());
    }
}
