/*
 * An item that holds a from-lane count, a to-lane count and a mapping from a block to its
 * next-tier block, and shows the two counts in its tooltip.
 */
package com.milelio.core;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/**
 * Expansion kit that upgrades a block from one lane count to the next, with the target block
 * given by nextTier.
 */
public class MilelioExpansionKitItem extends Item {
    private final int fromLanes;
    private final int toLanes;
    private final Function<Block, Block> nextTier;

    public MilelioExpansionKitItem(Properties properties, int fromLanes, int toLanes, Function<Block, Block> nextTier) {
        // Stack size is capped at 16 whatever the passed properties set, because this stacksTo
        // call comes last and overrides any earlier value.
        super(properties.stacksTo(16));
        this.fromLanes = fromLanes;
        this.toLanes = toLanes;
        this.nextTier = nextTier;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // The two lane counts fill the translation's arguments in order, first fromLanes, then
        // toLanes.
        tooltip.accept(Component.translatable("tooltip.milelio.expansion_kit", fromLanes, toLanes)
            .withStyle(ChatFormatting.GRAY));
    }
}
