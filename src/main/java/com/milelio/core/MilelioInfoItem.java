/*
 * An item whose tooltip ends with one gray line, translated from the key given at construction and
 * placed after the lines the base item adds.
 */
package com.milelio.core;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * An item with one descriptive tooltip line, such as the reactor's fuel cells.
 */
public class MilelioInfoItem extends Item {
    /**
     * A translation key rather than literal text; it is resolved when the tooltip is shown.
     */
    private final String tooltipKey;

    public MilelioInfoItem(Properties properties, String tooltipKey) {
        super(properties);
        this.tooltipKey = tooltipKey;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // The base lines go first, so the gray line always comes last.
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
    }
}
