/*
 * Builds the boiler's container: three fuel slots on the block entity's inventory, then the player
 * inventory, then five synced integers. The synced values are water, steam, burn time left, burn
 * total and a boiling flag, read on the client through the accessors. The buffer constructor finds
 * the boiler from the block position written when the menu was opened. Shift-click moves items
 * between the fuel slots and the player inventory, and only fuel may enter the boiler.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Three fuel slots, plus synced tank levels and burn state. */
public class BoilerMenu extends MilelioMenu {

    /**
     * GUI pixel positions as x, y. The array length sets the number of fuel slots and where the
     * player slots begin in the slot list.
     */
    public static final int[][] FUEL_SLOTS = {{9, 25}, {27, 25}, {45, 25}};

    private final BoilerBlockEntity boiler;
    private final ContainerData data;

    public BoilerMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Throws if the block at the sent position is not a boiler.
        this(containerId, playerInventory, resolve(playerInventory, buf.readBlockPos()));
    }

    public BoilerMenu(int containerId, Inventory playerInventory, BoilerBlockEntity boiler) {
        super(MilelioMenus.BOILER_MENU.get(), containerId);
        this.boiler = boiler;

        for (int i = 0; i < FUEL_SLOTS.length; i++) {
            addSlot(new SlotItemHandler(boiler.inventory, i, FUEL_SLOTS[i][0], FUEL_SLOTS[i][1]));
        }

        addPlayerInventory(playerInventory, 84);

        // The index order here must match the accessor methods below.
        data = new MilelioSyncedData(5, boiler) {
            @Override
            protected int compute(int index) {
                return switch (index) {
                    case 0 -> boiler.water.getFluidAmount();
                    case 1 -> boiler.steam.getFluidAmount();
                    case 2 -> boiler.getBurnTimeRemaining();
                    case 3 -> boiler.getBurnTimeTotal();
                    case 4 -> boiler.isBoiling() ? 1 : 0;
                    default -> 0;
                };
            }
        };
        addDataSlots(data);
    }

    private static BoilerBlockEntity resolve(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof BoilerBlockEntity be) {
            return be;
        }
        throw new IllegalStateException("No boiler at " + pos);
    }

    /**
     * Masks to the low 16 bits to read back the short-sized data-slot values; tank amounts up to
     * 16,000 fit.
     */
    public int water() { return data.get(0) & 0xFFFF; }
    public int steam() { return data.get(1) & 0xFFFF; }
    public int capacity() { return boiler.water.getCapacity(); }
    public int burnRemaining() { return data.get(2) & 0xFFFF; }
    public int burnTotal() { return data.get(3) & 0xFFFF; }
    public boolean isBoiling() { return data.get(4) != 0; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Stacks from fuel slots go to the player inventory, filled from the end, and player
        // stacks enter the fuel slots only if they have a fuel time.
        if (index < FUEL_SLOTS.length) {
            if (!moveItemStackTo(stack, FUEL_SLOTS.length, slots.size(), true)) return ItemStack.EMPTY;
        } else if (BoilerBlockEntity.fuelTicks(stack, player.level()) > 0
                && moveItemStackTo(stack, 0, FUEL_SLOTS.length, false)) {
            // fuel in
        } else {
            return ItemStack.EMPTY;
        }
        // A fully moved stack clears the slot; otherwise the slot is marked changed.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning the pre-move copy rather than EMPTY tells the caller that something moved.
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return usable(boiler, player);
    }
}
