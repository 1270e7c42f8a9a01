// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * Where an item sits (a stack, a slot): item capabilities read and change the item through it, for
 * instance to write a new component value inside a transaction.
 */
public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    /**
     * Replaces {@code amount} items of the current resource with the same number of
     * {@code newResource}; returns how many were exchanged.
     */
    int exchange(ItemResource newResource, int amount, TransactionContext transaction);

    /** The capability of the accessed item, through this access. */
    default <T> @Nullable T getCapability(ItemCapability<T, ItemAccess> capability) {
        ItemResource resource = getResource();
        if (resource.isEmpty()) return null;
        return capability.getCapability(resource.toStack(getAmount()), this);
    }

    /**
     * An access to a stack that changes the stack in place. The count never changes, so an
     * exchange must cover the whole stack and keep the item; its components are replaced.
     */
    static ItemAccess forStack(ItemStack stack) {
        return new StackAccess(stack);
    }

    /** The in-place stack access of {@link #forStack}. */
    final class StackAccess extends SnapshotJournal<ItemStack> implements ItemAccess {
        private final ItemStack stack;

        private StackAccess(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public ItemResource getResource() {
            return ItemResource.of(stack);
        }

        @Override
        public int getAmount() {
            return stack.getCount();
        }

        @Override
        public int exchange(ItemResource newResource, int amount, TransactionContext transaction) {
            if (stack.isEmpty() || newResource.isEmpty() || amount < stack.getCount()) return 0;
            if (newResource.getItem() != stack.getItem()) return 0;
            updateSnapshots(transaction);
            stack.restorePatch(newResource.toStack(1).getComponentsPatch());
            return stack.getCount();
        }

        @Override
        public <T> @Nullable T getCapability(ItemCapability<T, ItemAccess> capability) {
            return stack.isEmpty() ? null : capability.getCapability(stack, this);
        }

        @Override
        protected ItemStack createSnapshot() {
            return stack.copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            stack.restorePatch(snapshot.getComponentsPatch());
        }
    }
}
