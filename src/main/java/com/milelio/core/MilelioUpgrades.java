package com.milelio.core;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The upgrade card kinds and the upgrade slot each one occupies.
 */
public final class MilelioUpgrades {

    public static final int SPEED = 0;
    public static final int ENERGY = 1;
    public static final int MUFFLING = 2;

    public static final int MAX_STACK = 8;

    /**
     * Shares index 2 with MUFFLING, which is why the quarry cannot take muffling cards.
     */
    public static final int QUARRY_RANGE = 2; // the quarry's range card slot

    private MilelioUpgrades() {
    }

    /**
     * The quarry's slot for a card: the range card takes the third slot, so muffling cards do not fit; -1 when the
     * item does not fit.
     */
    public static int quarrySlotFor(ItemStack stack) {
        // Checked first because the range card is not one of the three regular kinds and slotFor
        // returns -1 for it.
        if (stack.is(MilelioItems.RANGE_UPGRADE.get())) {
            return QUARRY_RANGE;
        }
        int slot = slotFor(stack);
        return slot == QUARRY_RANGE ? -1 : slot;
    }

    /**
     * The slot an upgrade fits in, or -1 when the item is not an upgrade.
     */
    public static int slotFor(ItemStack stack) {
        if (stack.is(MilelioItems.SPEED_UPGRADE.get())) {
            return SPEED;
        }
        if (stack.is(MilelioItems.ENERGY_UPGRADE.get())) {
            return ENERGY;
        }
        if (stack.is(MilelioItems.MUFFLING_UPGRADE.get())) {
            return MUFFLING;
        }
        return -1;
    }
}
