// Stand-in for NeoForge's DeferredRegister: items named now, made and registered once the register is handed the mod bus.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister {
    private DeferredRegister() {
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static final class Items {
        private final String namespace;
        private final List<DeferredItem<?>> entries = new ArrayList<>();

        private Items(String namespace) {
            this.namespace = namespace;
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory, UnaryOperator<Item.Properties> properties) {
            Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
            DeferredItem<I> item = new DeferredItem<>(id, () -> factory.apply(properties.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))));
            entries.add(item);
            return item;
        }

        /**
         * Stands in for the registry event that the mod bus fires: every entry is made and registered now.
         */
        public void register(IEventBus modBus) {
            entries.forEach(DeferredItem::bind);
        }
    }
}
