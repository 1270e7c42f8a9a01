// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu, over one index of a container, drawn at (x, y) in the screen's panel. */
public class Slot {

    private final int slot;
    public final Container container;
    /** Index of this slot in its menu's slot list; set by addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** Index within the container. */
    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    /** Set from a player's action; {@code previous} is what was there before. */
    public void setByPlayer(ItemStack stack, ItemStack previous) {
        set(stack);
    }

    public void setByPlayer(ItemStack stack) {
        setByPlayer(stack, getItem());
    }

    public void setChanged() {
        container.setChanged();
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Takes up to {@code amount} items out of the slot. */
    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    /** Whether the slot takes part (an inactive slot is neither drawn nor clicked). */
    public boolean isActive() {
        return true;
    }

    public boolean allowModification(Player player) {
        return mayPickup(player) && mayPlace(getItem());
    }

    /** Called after the player took {@code stack} out of this slot. */
    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /**
     * Removes up to {@code count} items, but no more than {@code limit}; empty when the slot may not
     * be picked from.
     */
    public Optional<ItemStack> tryRemove(int count, int limit, Player player) {
        if (!mayPickup(player)) {
            return Optional.empty();
        }
        if (!allowModification(player) && limit < getItem().getCount()) {
            return Optional.empty();
        }
        count = Math.min(count, limit);
        ItemStack taken = remove(count);
        if (taken.isEmpty()) {
            return Optional.empty();
        }
        if (getItem().isEmpty()) {
            setByPlayer(ItemStack.EMPTY, taken);
        }
        return Optional.of(taken);
    }

    /**
     * Puts up to {@code increment} items of {@code stack} into the slot; returns what is left of
     * {@code stack} (the same object, shrunk).
     */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) {
            return stack;
        }
        ItemStack current = getItem();
        int move = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - current.getCount());
        if (move <= 0) {
            return stack;
        }
        if (current.isEmpty()) {
            setByPlayer(stack.split(move));
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            stack.shrink(move);
            current.grow(move);
            set(current);
        }
        return stack;
    }
}
