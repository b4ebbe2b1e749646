// Stand-in for Minecraft's Item: its id, its stack size and its default components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /**
     * A slash in the path stays a slash here, while Minecraft's description id turns it into a
     * dot.
     */
    public String getDescriptionId() {
        Identifier id = properties.id.location();
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    public Map<Identifier, Object> components() {
        return Map.copyOf(properties.components);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        private ResourceKey id;
        private int maxStackSize = 64;
        private final Map<Identifier, Object> components = new HashMap<>();

        public Properties setId(ResourceKey id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties component(Identifier component, Object value) {
            components.put(component, value);
            return this;
        }
    }
}
