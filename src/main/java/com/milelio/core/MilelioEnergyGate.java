package com.milelio.core;

import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A gated energy view over a base storage. Subclasses can block the insert direction, the
 * extract direction, or both by overriding {@link #canInsert()} and {@link #canExtractEnergy()};
 * a blocked operation returns 0 without touching the base storage.
 */
public class MilelioEnergyGate implements EnergyHandler, IEnergyStorage {
    /**
     * Every read and transfer passes through to this storage; the gate itself holds no energy.
     */
    protected final EnergyStorage base;

    public MilelioEnergyGate(EnergyStorage base) {
        this.base = base;
    }

    protected boolean canInsert() {
        return true;
    }

    protected boolean canExtractEnergy() {
        return true;
    }

    public long getAmountAsLong() {
        return base.getAmountAsLong();
    }

    public long getCapacityAsLong() {
        return base.getCapacityAsLong();
    }

    // --- transfer-api EnergyHandler ---
    @Override
    public int insert(int amount, TransactionContext transaction) {
        // A blocked direction returns 0 before the base is called, so the transaction records no
        // change.
        return canInsert() ? base.insert(amount, transaction) : 0;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        return canExtractEnergy() ? base.extract(amount, transaction) : 0;
    }

    // --- legacy IEnergyStorage ---
    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        return canInsert() ? base.receiveEnergy(toReceive, simulate) : 0;
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        return canExtractEnergy() ? base.extractEnergy(toExtract, simulate) : 0;
    }

    @Override
    public int getEnergyStored() {
        return base.getEnergyStored();
    }

    @Override
    public int getMaxEnergyStored() {
        return base.getMaxEnergyStored();
    }

    @Override
    public boolean canExtract() {
        // Both the gate and the base must allow a direction for it to be reported as possible.
        return canExtractEnergy() && base.canExtract();
    }

    @Override
    public boolean canReceive() {
        return canInsert() && base.canReceive();
    }
}
