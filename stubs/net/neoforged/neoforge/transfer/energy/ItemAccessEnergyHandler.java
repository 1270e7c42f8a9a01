// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Energy kept per item in an Integer data component, read and written through an
 * {@link ItemAccess}: an insert or extract exchanges the accessed items for the same items with
 * the new component value, so the change follows the transaction. With several items in the
 * access each item moves the same amount.
 */
public class ItemAccessEnergyHandler implements EnergyHandler {
    private final ItemAccess access;
    private final DataComponentType<Integer> component;
    private final int capacity;
    private final int maxInsert;
    private final int maxExtract;

    public ItemAccessEnergyHandler(ItemAccess access, DataComponentType<Integer> component, int capacity, int maxTransfer) {
        this(access, component, capacity, maxTransfer, maxTransfer);
    }

    public ItemAccessEnergyHandler(ItemAccess access, DataComponentType<Integer> component, int capacity,
            int maxInsert, int maxExtract) {
        this.access = access;
        this.component = component;
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    private int perItem() {
        ItemResource resource = access.getResource();
        if (resource.isEmpty()) return 0;
        Integer value = resource.get(component);
        return value == null ? 0 : Math.max(0, value);
    }

    private int count() {
        return access.getResource().isEmpty() ? 0 : access.getAmount();
    }

    @Override
    public long getAmountAsLong() {
        return (long) perItem() * count();
    }

    @Override
    public long getCapacityAsLong() {
        return (long) capacity * count();
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        int count = count();
        if (count <= 0 || amount <= 0) return 0;
        int stored = perItem();
        int each = Math.min(Math.min(amount / count, maxInsert), capacity - stored);
        return each > 0 ? write(stored + each, each, count, transaction) : 0;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        int count = count();
        if (count <= 0 || amount <= 0) return 0;
        int stored = perItem();
        int each = Math.min(Math.min(amount / count, maxExtract), stored);
        return each > 0 ? write(stored - each, each, count, transaction) : 0;
    }

    private int write(int newValue, int each, int count, TransactionContext transaction) {
        ItemResource changed = access.getResource().with(component, newValue);
        return access.exchange(changed, count, transaction) == count ? each * count : 0;
    }
}
