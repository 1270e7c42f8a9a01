package com.milelio.core;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * An energy buffer with a capacity and per-call receive and extract limits, usable both as a
 * classic {@link IEnergyStorage} (acts at once unless simulated) and as a transfer
 * {@link EnergyHandler} (acts inside a transaction and is rolled back if it aborts).
 */
public class EnergyStorage implements IEnergyStorage, EnergyHandler {
    protected int energy;
    protected int capacity;
    protected int maxReceive;
    protected int maxExtract;

    /**
     * Only the energy value is journaled, so capacity and the limits are never rolled back.
     */
    private final SnapshotJournal<Integer> journal = new SnapshotJournal<>() {
        @Override
        protected Integer createSnapshot() {
            return energy;
        }

        @Override
        protected void revertToSnapshot(Integer snapshot) {
            energy = snapshot;
        }
    };

    public EnergyStorage(int capacity, int maxReceive, int maxExtract) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
    }

    /** What one receive of {@code wanted} may add: the limit, the room, never negative. */
    protected int receivable(int wanted) {
        // With capacity 1000, energy 900, limit 200 and wanted 500: min(500, 200) = 200, room is
        // 100, so 100 is accepted. Overfill or a negative request gives 0.
        return Math.max(0, Math.min(Math.min(wanted, maxReceive), capacity - energy));
    }

    /** What one extract of {@code wanted} may take: the limit, the content, never negative. */
    protected int extractable(int wanted) {
        return Math.max(0, Math.min(Math.min(wanted, maxExtract), energy));
    }

    // --- classic IEnergyStorage ---
    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        int accepted = receivable(toReceive);
        // A simulated call returns the same amount it would accept, without changing energy.
        if (!simulate) energy += accepted;
        return accepted;
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        int given = extractable(toExtract);
        if (!simulate) energy -= given;
        return given;
    }

    @Override
    public int getEnergyStored() {
        return energy;
    }

    @Override
    public int getMaxEnergyStored() {
        return capacity;
    }

    @Override
    public boolean canExtract() {
        return maxExtract > 0;
    }

    @Override
    public boolean canReceive() {
        return maxReceive > 0;
    }

    // --- transfer EnergyHandler ---
    @Override
    public long getAmountAsLong() {
        return energy;
    }

    @Override
    public long getCapacityAsLong() {
        return capacity;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        int accepted = receivable(amount);
        if (accepted > 0) {
            // The snapshot is taken before the change, and only when something moves, so a zero
            // transfer leaves the transaction untouched.
            journal.updateSnapshots(transaction);
            energy += accepted;
        }
        return accepted;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        int given = extractable(amount);
        if (given > 0) {
            journal.updateSnapshots(transaction);
            energy -= given;
        }
        return given;
    }

    // --- saving ---
    public void serialize(ValueOutput output) {
        output.putInt("energy", energy);
    }

    public void deserialize(ValueInput input) {
        // Negative saved values load as 0. Capacity is not saved, and a stored amount above it is
        // kept.
        energy = Math.max(0, input.getIntOr("energy", 0));
    }
}
