// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/** Furnace burn times of the fuel items, in ticks (an item smelts in 200). */
public final class FuelValues {
    private final Map<Item, Integer> values;

    private FuelValues(Map<Item, Integer> values) {
        this.values = Map.copyOf(values);
    }

    /** The stack's burn time; 0 when it is not fuel. */
    public int burnDuration(ItemStack stack) {
        return stack.isEmpty() ? 0 : values.getOrDefault(stack.getItem(), 0);
    }

    /** The vanilla fuel table, for the fuel items the stand-in has. */
    public static FuelValues vanillaBurnTimes() {
        // Takes no arguments, unlike vanilla, which needs registries and enabled feature flags.
        return new Builder()
                .add(Items.LAVA_BUCKET, 20000)
                .add(Items.COAL, 1600)
                .add(Items.CHARCOAL, 1600)
                .build();
    }

    /** Collects fuel items and their burn times. */
    public static class Builder {
        private final Map<Item, Integer> values = new LinkedHashMap<>();

        public Builder add(ItemLike item, int burnTime) {
            values.put(item.asItem(), burnTime);
            return this;
        }

        public Builder remove(ItemLike item) {
            values.remove(item.asItem());
            return this;
        }

        public FuelValues build() {
            return new FuelValues(values);
        }
    }
}
