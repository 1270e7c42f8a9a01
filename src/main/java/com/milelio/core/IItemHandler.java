package com.milelio.core;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * The classic slot face of the mod's item handlers: insert and extract act at once unless
 * {@code simulate} is set, and hand back stacks. The static helpers bridge to the host's
 * transaction-based {@code ResourceHandler<ItemResource>} capability.
 */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Inserts into one slot; returns what did not fit. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Extracts up to {@code amount} from one slot; returns what was (or would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);

    /**
     * The capability form of a classic handler: the handler itself when it already is a
     * resource handler, or the handler a view wraps; null stays null.
     */
    @SuppressWarnings("unchecked")
    static @Nullable ResourceHandler<ItemResource> handler(@Nullable IItemHandler handler) {
        if (handler == null) return null;
        if (handler instanceof ResourceHandler<?> resources) return (ResourceHandler<ItemResource>) resources;
        if (handler instanceof View view) return view.handler;
        // Any mod handler passed here must either have a resource face or be a View.
        throw new IllegalArgumentException("no transfer face: " + handler);
    }

    /** The classic view of a capability: the handler itself when it is one, otherwise a view. */
    static IItemHandler of(ResourceHandler<ItemResource> handler) {
        if (handler instanceof IItemHandler items) return items;
        return new View(handler);
    }

    /**
     * Classic insert through a resource handler: the stack goes into one slot inside a
     * transaction that commits unless simulated; returns what did not fit.
     */
    static ItemStack insert(ResourceHandler<ItemResource> handler, int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        int inserted;
        try (Transaction tx = Transaction.openOuter()) {
            // Only the given slot is tried. The full count is offered, and the handler decides how
            // much fits.
            inserted = handler.insert(slot, ItemResource.of(stack), stack.getCount(), tx);
            if (!simulate) tx.commit();
        }
        // Nothing fitted, so the caller's own stack is handed back.
        if (inserted <= 0) return stack;
        // The input stack is left as it is: 16 offered with 10 inserted returns a new stack of 6.
        return inserted >= stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - inserted);
    }

    /**
     * Classic extract through a resource handler: up to {@code amount} (at most a stack) of what
     * the slot holds, in a transaction that commits unless simulated; returns what was taken.
     */
    static ItemStack extract(ResourceHandler<ItemResource> handler, int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.EMPTY;
        // The slot's current item is read first, so extraction never names an item the slot does
        // not hold.
        ItemResource resource = handler.getResource(slot);
        if (resource.isEmpty()) return ItemStack.EMPTY;
        int extracted;
        try (Transaction tx = Transaction.openOuter()) {
            // Capped at the item's stack size: a slot with 200 of a 64-stack item gives at most
            // 64, even for amount 100.
            extracted = handler.extract(slot, resource, Math.min(amount, resource.getMaxStackSize()), tx);
            if (!simulate) tx.commit();
        }
        return resource.toStack(extracted);
    }

    /**
     * Inserts a stack across the handler: first onto slots already holding the same item, then
     * into empty slots. Returns what did not fit (the stack itself when the handler is null).
     */
    static ItemStack insertStacked(@Nullable IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.isEmpty()) return stack;
        ItemStack rest = stack;
        // Non-stackable stacks cannot join an existing stack, so they skip the merge pass.
        if (rest.isStackable()) {
            for (int i = 0; i < handler.getSlots() && !rest.isEmpty(); i++) {
                if (ItemStack.isSameItemSameComponents(handler.getStackInSlot(i), rest)) {
                    rest = handler.insertItem(i, rest, simulate);
                }
            }
        }
        // The second pass touches only empty slots, so a slot merged into above is not tried
        // again. Both loops stop once nothing is left.
        for (int i = 0; i < handler.getSlots() && !rest.isEmpty(); i++) {
            if (handler.getStackInSlot(i).isEmpty()) {
                rest = handler.insertItem(i, rest, simulate);
            }
        }
        return rest;
    }

    /** Classic calls on a resource handler. */
    final class View implements IItemHandler {
        private final ResourceHandler<ItemResource> handler;

        public View(ResourceHandler<ItemResource> handler) {
            this.handler = handler;
        }

        @Override
        public int getSlots() {
            return handler.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return handler.getResource(slot).toStack(handler.getAmountAsInt(slot));
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return insert(handler, slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return extract(handler, slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            // With an empty resource this is the slot's general limit.
            return handler.getCapacityAsInt(slot, ItemResource.EMPTY);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return handler.isValid(slot, ItemResource.of(stack));
        }
    }
}
