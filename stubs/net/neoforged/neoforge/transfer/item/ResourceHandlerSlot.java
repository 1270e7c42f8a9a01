// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.IndexModifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * A menu slot showing one index of an item handler. {@link #getItem()} hands out a stack that the
 * menu may change in place; {@link #setChanged()} writes such a change back through the modifier,
 * as {@link #set} does for a new stack.
 */
public class ResourceHandlerSlot extends Slot {
    private final ResourceHandler<ItemResource> handler;
    private final IndexModifier<ItemResource> slotModifier;
    /** The stack last handed out, and the handler contents it was made from. */
    private @Nullable ItemStack cached;
    private ItemResource cachedResource = ItemResource.EMPTY;
    private int cachedAmount;

    public ResourceHandlerSlot(ResourceHandler<ItemResource> handler, IndexModifier<ItemResource> slotModifier,
            int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.handler = handler;
        this.slotModifier = slotModifier;
    }

    @Override
    public ItemStack getItem() {
        ItemResource resource = handler.getResource(getContainerSlot());
        int amount = handler.getAmountAsInt(getContainerSlot());
        if (cached == null || amount != cachedAmount || !resource.equals(cachedResource)) {
            cached = resource.toStack(amount);
            cachedResource = resource;
            cachedAmount = amount;
        }
        return cached;
    }

    @Override
    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    @Override
    public void set(ItemStack stack) {
        write(stack);
        setChanged();
    }

    /** Writes back a stack handed out by {@link #getItem()} that the caller changed in place. */
    @Override
    public void setChanged() {
        if (cached != null && (cached.getCount() != cachedAmount || !cachedResource.matches(cached)
                || cached.isEmpty() != cachedResource.isEmpty())) {
            write(cached);
        }
    }

    private void write(ItemStack stack) {
        ItemResource resource = ItemResource.of(stack);
        int amount = stack.isEmpty() ? 0 : stack.getCount();
        slotModifier.set(getContainerSlot(), resource, amount);
        cached = stack;
        cachedResource = resource;
        cachedAmount = amount;
    }

    @Override
    public ItemStack remove(int amount) {
        ItemStack current = getItem();
        int n = Math.min(amount, current.getCount());
        if (current.isEmpty() || n <= 0) return ItemStack.EMPTY;
        ItemStack taken = current.copyWithCount(n);
        write(current.getCount() == n ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - n));
        return taken;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && handler.isValid(getContainerSlot(), ItemResource.of(stack));
    }

    /** True when the handler would give at least one item from this index. */
    @Override
    public boolean mayPickup(Player player) {
        ItemResource resource = handler.getResource(getContainerSlot());
        if (resource.isEmpty()) return false;
        try (Transaction tx = Transaction.open(Transaction.getCurrent())) {
            return handler.extract(getContainerSlot(), resource, 1, tx) == 1;
        }
    }

    @Override
    public int getMaxStackSize() {
        return handler.getCapacityAsInt(getContainerSlot(), ItemResource.EMPTY);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        ItemResource resource = ItemResource.of(stack);
        return (int) Math.min(handler.getCapacityAsLong(getContainerSlot(), resource), Math.max(1, resource.getMaxStackSize()));
    }
}
