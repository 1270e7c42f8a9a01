// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

/**
 * An item with its components, without a count. Immutable: it keeps a private one-item
 * prototype stack that is never handed out.
 */
public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) {
        this.prototype = prototype;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    @Override
    public boolean isEmpty() {
        return prototype.isEmpty();
    }

    public Item getItem() {
        return prototype.getItem();
    }

    /** A new stack of this resource with the given count. */
    public ItemStack toStack(int count) {
        return isEmpty() || count <= 0 ? ItemStack.EMPTY : prototype.copyWithCount(count);
    }

    /** True when the stack holds this item with the same components. */
    public boolean matches(ItemStack stack) {
        return isEmpty() ? stack.isEmpty() : ItemStack.isSameItemSameComponents(prototype, stack);
    }

    public int getMaxStackSize() {
        return isEmpty() ? 0 : prototype.getMaxStackSize();
    }

    public <T> T get(DataComponentType<T> type) {
        return prototype.get(type);
    }

    /** This resource with one component set to a new value. */
    public <T> ItemResource with(DataComponentType<T> type, T value) {
        ItemStack copy = prototype.copy();
        copy.set(type, value);
        return new ItemResource(copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource other && (this == other || matches(other.prototype));
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : getItem().hashCode();
    }

    @Override
    public String toString() {
        return isEmpty() ? "ItemResource[empty]" : "ItemResource[" + prototype + "]";
    }
}
