package com.milelio.core;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Shared container logic for menus with battery slots: the battery {@link SlotItemHandler}s are laid out at the
 * given positions, the player inventory sits at y=84, and {@link #quickMoveStack} moves items between the
 * battery slots and the player inventory.
 *
 * <p>Subclasses may override {@link #moveToExtraSlots} to offer further machine slots as shift-click targets.
 */
public abstract class MilelioBatteryMenu extends MilelioMenu {

    private final int batterySlots;
    private int playerStart;

    protected MilelioBatteryMenu(MenuType<?> menuType, int containerId, MilelioBatteryHandler battery, int[]... slotPositions) {
        super(menuType, containerId);
        this.batterySlots = slotPositions.length;
        for (int i = 0; i < slotPositions.length; i++) {
            // Battery slot i maps to handler slot i, so slotPositions must not have more entries
            // than the handler has slots.
            addSlot(new SlotItemHandler(battery, i, slotPositions[i][0], slotPositions[i][1]));
        }
    }

    /** Add the standard player inventory at y=84, after the battery slots. */
    protected void addPlayerSlots(Inventory playerInventory) {
        // playerStart is only set here; a subclass must call this after adding all machine slots,
        // or they are read as player slots on shift-click.
        this.playerStart = slots.size();
        addPlayerInventory(playerInventory, 84);
    }

    /**
     * Shift-click handling: battery slots are {@code [0, batterySlots)}; slots from {@code playerStart} on are the
     * player inventory. From the player, try the battery slots first, then {@link #moveToExtraSlots}; from the
     * machine, go to the player inventory.
     */
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // An empty result stops the vanilla shift-click loop.
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stackInSlot = slot.getItem();
        ItemStack copy = stackInSlot.copy();

        if (index < playerStart) {
            // Machine slots → player inventory.
            if (!moveItemStackTo(stackInSlot, playerStart, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stackInSlot, 0, batterySlots, false)
                && !moveToExtraSlots(stackInSlot)) {
            return ItemStack.EMPTY;
        }

        // A fully moved stack leaves the slot emptied; a partial move just marks the slot changed.
        if (stackInSlot.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    /**
     * Optional extension point: move {@code stackInSlot} into machine-specific slots after the battery slots
     * were tried. Return {@code true} if it was moved. Default does nothing.
     */
    protected boolean moveToExtraSlots(ItemStack stackInSlot) { return false; }

}
