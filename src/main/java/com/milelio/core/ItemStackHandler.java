package com.milelio.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A fixed row of item slots. The classic face ({@link IItemHandler}) changes the slots at once
 * and reports each change through {@link #onContentsChanged}; the transfer face
 * ({@code ResourceHandler<ItemResource>}) changes them inside a transaction, rolls back on abort,
 * and reports the changed slots once the outer transaction commits. Both faces share the same
 * limits: {@link #getSlotLimit}, the item's stack size and {@link #isItemValid}.
 */
public class ItemStackHandler implements IItemHandler, ResourceHandler<ItemResource> {
    protected NonNullList<ItemStack> stacks;

    /**
     * Snapshots deep-copy every slot, because the classic insert grows stacks in place and a
     * shared stack could not be restored.
     */
    private final SnapshotJournal<ItemStack[]> journal = new SnapshotJournal<>() {
        @Override
        protected ItemStack[] createSnapshot() {
            ItemStack[] copy = new ItemStack[stacks.size()];
            for (int i = 0; i < copy.length; i++) copy[i] = stacks.get(i).copy();
            return copy;
        }

        @Override
        protected void revertToSnapshot(ItemStack[] snapshot) {
            // The slot count may have changed through setSize, setStacks or deserialize since the
            // snapshot, so the list is rebuilt to the snapshot's length.
            if (snapshot.length != stacks.size()) stacks = NonNullList.withSize(snapshot.length, ItemStack.EMPTY);
            for (int i = 0; i < snapshot.length; i++) stacks.set(i, snapshot[i]);
        }

        @Override
        protected void onRootCommit(ItemStack[] original) {
            for (int i = 0; i < stacks.size(); i++) {
                // Slots are compared by item, components and count. A change undone within the
                // transaction fires nothing, and slots past the old length always count as
                // changed.
                if (i >= original.length || !sameContents(original[i], stacks.get(i))) onContentsChanged(i);
            }
        }
    };

    public ItemStackHandler(int size) {
        this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    private static boolean sameContents(ItemStack a, ItemStack b) {
        // Two empty stacks are equal whatever item or count they carry, and an empty and a filled
        // stack always differ.
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() == b.isEmpty();
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    /** Called after a slot changed (classic calls at once, transfer calls on the outer commit). */
    protected void onContentsChanged(int slot) {
    }

    /** Resizes to {@code size} empty slots. */
    public void setSize(int size) {
        stacks = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    /** Replaces all slots with the given list (it is used directly). */
    public void setStacks(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    // ===== classic IItemHandler =====
    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        // No validity or limit check: the stack is stored as given.
        onContentsChanged(slot);
    }

    @Override
    public int getSlotLimit(int slot) {
        // 99 per slot, but getStackLimit also caps by the item, so a 16-stack item stops at 16.
        return 99;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    /** The most this slot may hold of the stack's item. */
    protected int getStackLimit(int slot, ItemStack stack) {
        return Math.min(getSlotLimit(slot), stack.getMaxStackSize());
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks.get(slot);
        int limit = getStackLimit(slot, stack);
        if (!existing.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(stack, existing)) return stack;
            // The same item fills only the room left: with limit 64 and 50 in the slot, 14 more
            // fit.
            limit -= existing.getCount();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            // A fresh slot gets a copy, so the caller's stack is never stored.
            if (existing.isEmpty()) stacks.set(slot, stack.copyWithCount(moved));
            else existing.grow(moved);
            onContentsChanged(slot);
        }
        // Example: room for 14 with 20 offered returns a stack of 6.
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.EMPTY;
        ItemStack existing = stacks.get(slot);
        if (existing.isEmpty()) return ItemStack.EMPTY;
        // Capped by the stack size as well, since set or deserialize may leave more in a slot than
        // one stack.
        int taken = Math.min(amount, Math.min(existing.getCount(), existing.getMaxStackSize()));
        ItemStack result = existing.copyWithCount(taken);
        if (!simulate) {
            stacks.set(slot, taken == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken));
            onContentsChanged(slot);
        }
        return result;
    }

    // ===== transfer ResourceHandler<ItemResource> =====
    @Override
    public int size() {
        return stacks.size();
    }

    @Override
    public ItemResource getResource(int slot) {
        return ItemResource.of(stacks.get(slot));
    }

    @Override
    public long getAmountAsLong(int slot) {
        return stacks.get(slot).getCount();
    }

    @Override
    public long getCapacityAsLong(int slot, ItemResource resource) {
        // An empty resource reports the slot limit (99), and any other resource the lower of 99
        // and its stack size.
        return resource.isEmpty() ? getSlotLimit(slot) : Math.min(getSlotLimit(slot), resource.getMaxStackSize());
    }

    @Override
    public boolean isValid(int slot, ItemResource resource) {
        // An empty resource is never valid.
        return !resource.isEmpty() && isItemValid(slot, resource.toStack(1));
    }

    @Override
    public int insert(int slot, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0 || !isValid(slot, resource)) return 0;
        ItemStack existing = stacks.get(slot);
        if (!existing.isEmpty() && !resource.matches(existing)) return 0;
        // The result is negative when the slot already holds more than its capacity, and then
        // nothing moves.
        int moved = (int) Math.min(amount, getCapacityAsLong(slot, resource) - existing.getCount());
        if (moved <= 0) return 0;
        // Must come before the write. The snapshot is taken at most once per transaction level,
        // only when something actually changes.
        journal.updateSnapshots(transaction);
        // A new stack replaces the old one, so no stack shared with a snapshot is changed.
        stacks.set(slot, resource.toStack(existing.getCount() + moved));
        return moved;
    }

    @Override
    public int extract(int slot, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack existing = stacks.get(slot);
        if (resource.isEmpty() || amount <= 0 || existing.isEmpty() || !resource.matches(existing)) return 0;
        int moved = Math.min(amount, existing.getCount());
        journal.updateSnapshots(transaction);
        stacks.set(slot, moved == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - moved));
        return moved;
    }

    /** Sets a slot directly, outside any transaction (menu slots write through this). */
    public void set(int slot, ItemResource resource, int amount) {
        // Unlike the transfer insert and extract, this fires onContentsChanged at once.
        stacks.set(slot, resource.toStack(amount));
        onContentsChanged(slot);
    }

    // ===== saving =====
    /** Writes every slot, empty ones included, so the slot count is kept. */
    public void serialize(ValueOutput output) {
        List<ItemStack> list = new ArrayList<>(stacks.size());
        for (int i = 0; i < stacks.size(); i++) list.add(stacks.get(i));
        // OPTIONAL_CODEC writes empty stacks too, so every item keeps its slot index.
        output.store("Items", ItemStack.OPTIONAL_CODEC.listOf(), list);
    }

    /** Reads the slots back; the slot count becomes the saved one (unchanged when nothing was saved). */
    public void deserialize(ValueInput input) {
        List<ItemStack> saved = input.read("Items", ItemStack.OPTIONAL_CODEC.listOf()).orElse(null);
        // A saved list sets the slot count: 9 saved slots turn a 27-slot handler into 9. With
        // nothing saved, the size stays.
        int size = saved != null ? saved.size() : stacks.size();
        stacks = NonNullList.withSize(size, ItemStack.EMPTY);
        // Loading fires no onContentsChanged.
        if (saved != null) {
            for (int i = 0; i < size; i++) stacks.set(i, saved.get(i));
        }
    }
}
