// Stand-in for the host (NeoForge transfer API): the item handler the host offers for a vanilla container.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** A container's slots as a transfer handler; a change is undone when its transaction aborts. */
public final class VanillaContainerWrapper implements ResourceHandler<ItemResource> {
    private final Container container;
    private final SlotJournal[] slots;

    private VanillaContainerWrapper(Container container) {
        this.container = container;
        this.slots = new SlotJournal[container.getContainerSize()];
        for (int i = 0; i < slots.length; i++) slots[i] = new SlotJournal(i);
    }

    public static ResourceHandler<ItemResource> of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    private final class SlotJournal extends SnapshotJournal<ItemStack> {
        private final int slot;

        SlotJournal(int slot) {
            this.slot = slot;
        }

        @Override
        protected ItemStack createSnapshot() {
            return container.getItem(slot).copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            container.setItem(slot, snapshot);
        }

        @Override
        protected void onRootCommit(ItemStack originalState) {
            container.setChanged();
        }
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return container.getItem(index).getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? container.getMaxStackSize() : container.getMaxStackSize(resource.toStack(1));
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return container.canPlaceItem(index, resource.toStack(1));
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack stack = container.getItem(index);
        if (resource.isEmpty() || amount <= 0 || !isValid(index, resource)
                || (!stack.isEmpty() && !resource.matches(stack))) {
            return 0;
        }
        int n = Math.min(amount, container.getMaxStackSize(resource.toStack(1)) - stack.getCount());
        if (n <= 0) return 0;
        slots[index].updateSnapshots(transaction);
        container.setItem(index, resource.toStack(stack.getCount() + n));
        return n;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack stack = container.getItem(index);
        if (stack.isEmpty() || amount <= 0 || !resource.matches(stack)) return 0;
        int n = Math.min(amount, stack.getCount());
        slots[index].updateSnapshots(transaction);
        container.setItem(index, n == stack.getCount() ? ItemStack.EMPTY : resource.toStack(stack.getCount() - n));
        return n;
    }
}
