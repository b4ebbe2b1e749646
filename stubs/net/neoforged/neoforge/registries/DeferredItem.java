// Stand-in for NeoForge's DeferredItem: an item that exists once its register has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class DeferredItem<T extends Item> {
    private final Identifier id;
    private final Supplier<? extends T> factory;
    private T value;

    DeferredItem(Identifier id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    void bind() {
        // Builds and registers the item itself, unlike NeoForge, whose holder only looks up the
        // registered item.
        value = Registry.register(BuiltInRegistries.ITEM, id, factory.get());
    }

    public T get() {
        if (value == null) {
            throw new IllegalStateException("Item not registered yet: " + id);
        }
        return value;
    }
}
