package com.milelio.core;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Furnace fuel lookups shared by the heat generator and the boiler. */
public final class MilelioFuel {
    private MilelioFuel() {
    }

    /**
     * The stack's furnace burn time in ticks, from the level's fuel values; 0 for non-fuel. The
     * fuel values belong to the level, so without one (a block entity not yet placed) nothing
     * counts as fuel.
     */
    public static int burnTime(ItemStack stack, @Nullable Level level) {
        // Empty stacks and missing levels short-circuit before the fuel map is queried.
        if (stack.isEmpty() || level == null) return 0;
        // 0 for items the level's fuel values do not list.
        return level.fuelValues().burnDuration(stack);
    }

    /** What one burnt item leaves behind: its crafting remainder, an empty bucket for lava. */
    public static ItemStack remainder(ItemStack stack) {
        // getCraftingRemainder gives EMPTY for items without one.
        return stack.isEmpty() ? ItemStack.EMPTY : stack.getCraftingRemainder();
    }
}
