/*
 * Exposes an item stack's stored energy through the NeoForge energy storage interface. The amount
 * is read with the battery item's getter and written back as a data component on the same stack.
 * Capacity is fixed at 1,000,000, and each transfer call is capped at 50,000.
 */
package com.milelio.core;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class MilelioBatteryStorage implements IEnergyStorage {
    private final ItemStack stack;
    public MilelioBatteryStorage(ItemStack stack) { this.stack = stack; }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        int stored = getEnergyStored();
        int capacity = 1_000_000;
        int maxIn = 50_000;
        // The amount is clamped to the request, the per-call limit and the free space, and floored
        // at zero. With 990,000 stored, a request for 80,000 gives min(80,000, 50,000, 10,000) =
        // 10,000.
        int received = Math.max(0, Math.min(Math.min(toReceive, maxIn), capacity - stored));
        // A simulated call reports the amount without changing the stack.
        if (!simulate && received > 0) stack.set(MilelioComponents.ENERGY.get(), stored + received);
        return received;
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        int stored = getEnergyStored();
        int maxOut = 50_000;
        int extracted = Math.max(0, Math.min(Math.min(toExtract, maxOut), stored));
        if (!simulate && extracted > 0) stack.set(MilelioComponents.ENERGY.get(), stored - extracted);
        return extracted;
    }

    @Override public int getEnergyStored() { return MilelioBatteryItem.getEnergy(stack); }
    @Override public int getMaxEnergyStored() { return 1_000_000; }
    @Override public boolean canExtract() { return true; }
    @Override public boolean canReceive() { return true; }
}
