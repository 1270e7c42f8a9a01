package com.milelio.core;

import net.minecraft.world.item.ItemStack;

/**
 * An upgrade-kind slot: only the matching card can be placed, stacking up to 8.
 */
public class MilelioUpgradeSlot extends SlotItemHandler {
    private final int kind;

    public MilelioUpgradeSlot(ItemStackHandler handler, int kind, int x, int y) {
        super(handler, kind, x, y);
        this.kind = kind;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // Must match the handler's own check so slot and handler accept the same cards.
        return MilelioUpgrades.slotFor(stack) == kind;
    }

    @Override
    public int getMaxStackSize() {
        return MilelioUpgrades.MAX_STACK;
    }
}
