/*
 * Recipe input holding exactly two stacks, read as index 0 for a and index 1 for b.
 */
package com.milelio.core;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/** Two-item recipe input. */
public record TwoItemRecipeInput(ItemStack a, ItemStack b) implements RecipeInput {
    @Override
    public ItemStack getItem(int index) {
        return switch (index) {
            case 0 -> a;
            case 1 -> b;
            // Any index other than 0 or 1 throws, in line with size() returning 2.
            default -> throw new IndexOutOfBoundsException(index);
        };
    }

    @Override
    public int size() {
        return 2;
    }
}
