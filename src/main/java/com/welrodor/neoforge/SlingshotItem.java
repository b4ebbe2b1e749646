/*
 * Item whose constructor attaches two translated, colored lore lines as a default component, and
 * which returns FAIL both for plain use and for use on a living entity.
 */
package com.welrodor.neoforge;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;

public final class SlingshotItem extends Item {
    public SlingshotItem(Properties properties) {
        // Italic is turned off explicitly because lore text is drawn in italics by default.
        super(properties.component(
            DataComponents.LORE,
            new ItemLore(List.of(
                Component.translatable("item.mob_slingshot.slingshot.desc")
                    .withStyle(style -> style.withColor(0xB98B5D).withItalic(false)),
                Component.translatable("item.mob_slingshot.slingshot.safety")
                    .withStyle(style -> style.withColor(0x888888).withItalic(false))
            ))
        ));
    }

    /**
     * FAIL ends the entity interaction here instead of passing it on to other handlers.
     */
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.FAIL;
    }

    /**
     * Plain use fails as well, so this method does not start a use action.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.FAIL;
    }
}
