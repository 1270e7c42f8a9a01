package com.milelio.core;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Vereint die zwei Fassaden ({@code ResourceHandler<ItemResource>}
 * und {@code IItemHandler}) über EIN gekapseltes Item-Handling.
 *
 * {@code canInsert/canExtract/onInserted} sind der ENTSCHEIDUNGS-Kern:
 * Override = neues Verhalten für BEIDE Fassaden.
 */
public class MilelioItemGate implements ResourceHandler<ItemResource>, IItemHandler {
    protected final ItemStackHandler base;

    public MilelioItemGate(ItemStackHandler base) { this.base = base; }

    // ===== HOOKS =====
    /** Darf {@code resource} in Slot {@code slot} rein? */
    protected boolean canInsert(int slot, ItemResource resource) { return true; }
    /** Darf Slot {@code slot} geleert werden? */
    protected boolean canExtract(int slot) { return true; }
    /** Nach erfolgreichem Insert {@code moved} Items in Slot {@code slot}. */
    protected void onInserted(int slot, int moved) { }

    // ===== ResourceHandler<ItemResource> =====
    @Override public int size() { return base.size(); }
    @Override public ItemResource getResource(int slot) { return base.getResource(slot); }
    public long getAmountAsLong(int slot) { return base.getAmountAsLong(slot); }
    @Override public long getCapacityAsLong(int slot, ItemResource r) { return base.getCapacityAsLong(slot, r); }
    /**
     * Both checks must pass, so an override of canInsert also narrows what the base handler would
     * accept.
     */
    @Override public boolean isValid(int slot, ItemResource r) {
        // Hard-Limit UND Annahme-Hook müssen grünes Licht geben.
        return canInsert(slot, r) && base.isValid(slot, r);
    }
    @Override public int insert(int slot, ItemResource r, int amount, TransactionContext tx) {
        // A refused resource moves nothing and base.insert is not called.
        if (!canInsert(slot, r)) return 0;
        int inserted = base.insert(slot, r, amount, tx);
        // The hook fires only when at least one item was actually moved.
        if (inserted > 0) onInserted(slot, inserted);
        return inserted;
    }
    @Override public int extract(int slot, ItemResource r, int amount, TransactionContext tx) {
        // A locked slot always reports zero extracted, whatever amount is asked for.
        return canExtract(slot) ? base.extract(slot, r, amount, tx) : 0;
    }

    // ===== IItemHandler =====
    @Override public int getSlots() { return size(); }
    @Override public ItemStack getStackInSlot(int slot) { return base.getStackInSlot(slot); }
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Routes through this gate rather than the base handler, so the hooks apply to the legacy
        // facade too.
        return IItemHandler.insert(this, slot, stack, simulate);
    }
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return IItemHandler.extract(this, slot, amount, simulate);
    }
    @Override public int getSlotLimit(int slot) { return base.getSlotLimit(slot); }
    @Override public boolean isItemValid(int slot, ItemStack stack) {
        // The stack is converted to a resource so the same canInsert decision is used.
        return isValid(slot, ItemResource.of(stack));
    }
}
