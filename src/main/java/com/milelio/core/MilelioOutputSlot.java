package com.milelio.core;

import net.minecraft.world.item.ItemStack;

/** SlotItemHandler that the player cannot put items into. */
public class MilelioOutputSlot extends SlotItemHandler {

    public MilelioOutputSlot(ItemStackHandler handler, int index, int x, int y) {
        super(handler, index, x, y);
    }

    /**
     * Refusing all placement makes the slot take-only for the player; the handler itself can still
     * fill it.
     */
    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }
}
