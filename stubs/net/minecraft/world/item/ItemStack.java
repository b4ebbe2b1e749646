// Stand-in for Minecraft's ItemStack: an item with its components; EMPTY holds none.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * There is no count here, and EMPTY's item is null, where Minecraft's empty stack holds air.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private final Map<Identifier, Object> components;

    public ItemStack(Item item) {
        this.item = item;
        this.components = item == null ? Map.of() : item.components();
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item other) {
        return item != null && item == other;
    }

    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    public Object get(Identifier component) {
        return components.get(component);
    }
}
