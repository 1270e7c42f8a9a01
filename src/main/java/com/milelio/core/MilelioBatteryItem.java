package com.milelio.core;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * The battery — a rechargeable cell whose stored energy lives in {@link MilelioComponents#ENERGY}. Its charge
 * is shown as a bar under the icon and as a tooltip line.
 */
public class MilelioBatteryItem extends Item {
    /** Energy capacity of a battery. */
    public static final int CAPACITY = 1_000_000;

    /** Max energy a battery accepts or gives per tick. */
    public static final int TRANSFER = 50_000;

    /** Color of the charge bar. */
    private static final int BAR_COLOR = 0xE08A2E;

    public MilelioBatteryItem(Item.Properties properties) {
        // Batteries never stack, since the charge lives on each stack's own component.
        super(properties.stacksTo(1));
    }

    /** Stored energy, read from the item's component (absent → 0). */
    public static int getEnergy(ItemStack stack) {
        return stack.getOrDefault(MilelioComponents.ENERGY.get(), 0);
    }

    /** The item bar shows the stored charge. */
    public boolean isBarVisible(ItemStack stack) { return getEnergy(stack) > 0; }

    public int getBarWidth(ItemStack stack) {
        // The bar is 13 pixels wide at full charge; for example 500,000 of 1,000,000 gives
        // round(6.5) = 7 pixels.
        return Math.round(13.0F * getEnergy(stack) / CAPACITY);
    }

    public int getBarColor(ItemStack stack) { return BAR_COLOR; }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        tooltip.accept(Component.translatable("tooltip.milelio.battery_charge",
                String.format("%,d", getEnergy(stack)), String.format("%,d", CAPACITY))
                .withStyle(ChatFormatting.GRAY));
    }
}
