// Stand-in for Minecraft's LivingEntity: effects, attributes and the items in its hands.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public final Set<Identifier> effects = new HashSet<>();
    public final Map<Identifier, Double> attributes = new HashMap<>(Map.of(Attributes.AIR_DRAG_MODIFIER, 1.0));
    public boolean sleeping;
    public boolean usingItem;
    private final Map<InteractionHand, ItemStack> hands = new HashMap<>();

    public LivingEntity(EntityType type, Level level) {
        super(type, level);
    }

    /**
     * Effects here have no duration or amplifier, so an effect stays until it is taken out of the
     * set, while Minecraft's effects run out.
     */
    public boolean hasEffect(Identifier effect) {
        return effects.contains(effect);
    }

    public double getAttributeValue(Identifier attribute) {
        return attributes.get(attribute);
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public boolean isUsingItem() {
        return usingItem;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    /**
     * The only block is the ground below y = 0, so nothing stands between two entities above it.
     */
    public boolean hasLineOfSight(Entity other) {
        return other.level() == level();
    }
}
