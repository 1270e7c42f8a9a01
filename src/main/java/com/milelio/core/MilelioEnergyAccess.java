/*
 * Wraps an energy amount held elsewhere and read and written through callbacks, so one buffer
 * serves both the transaction-based EnergyHandler API and the direct IEnergyStorage API. Both
 * paths clamp through acceptable and givable. Transactional writes snapshot the amount first, so
 * an aborted transaction restores it, and onChange runs once on the root commit; legacy writes
 * call onChange straight away.
 */
package com.milelio.core;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * An energy buffer backed by getter/setter callbacks, exposed both as a transaction-aware
 * {@link EnergyHandler} and as a legacy {@link IEnergyStorage}.
 */
public class MilelioEnergyAccess extends SnapshotJournal<Integer> implements EnergyHandler, IEnergyStorage {
    private final IntSupplier amount;
    private final IntConsumer setAmount;
    private final IntSupplier capacity;
    private final IntSupplier maxInsert;
    private final IntSupplier maxExtract;
    private final Runnable onChange;

    public MilelioEnergyAccess(IntSupplier amount, IntConsumer setAmount, IntSupplier capacity, IntSupplier maxInsert, IntSupplier maxExtract, Runnable onChange) {
        this.amount = amount;
        this.setAmount = setAmount;
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
        this.onChange = onChange;
    }

    /**
     * Clamps to the smallest of the request, the insert rate and the free space, never below zero:
     * with capacity 1000, amount 900, maxInsert 200 and wanted 500 it gives min(500, 200, 100) =
     * 100.
     */
    private int acceptable(int wanted) {
        return Math.max(0, Math.min(Math.min(wanted, maxInsert.getAsInt()), capacity.getAsInt() - amount.getAsInt()));
    }

    private int givable(int wanted) {
        return Math.max(0, Math.min(Math.min(wanted, maxExtract.getAsInt()), amount.getAsInt()));
    }

    public long getAmountAsLong() {
        return amount.getAsInt();
    }

    /**
     * Reports at least the stored amount, so a buffer holding more than its capacity never shows
     * more stored than its maximum.
     */
    public long getCapacityAsLong() {
        return Math.max(capacity.getAsInt(), amount.getAsInt());
    }

    @Override
    public int insert(int wanted, TransactionContext transaction) {
        int accepted = acceptable(wanted);
        if (accepted > 0) {
            // The snapshot is taken before the write so a rollback restores the amount held before
            // the insert; zero-amount calls skip it and leave the transaction untouched.
            updateSnapshots(transaction);
            setAmount.accept(amount.getAsInt() + accepted);
        }
        return accepted;
    }

    @Override
    public int extract(int wanted, TransactionContext transaction) {
        int given = givable(wanted);
        if (given > 0) {
            updateSnapshots(transaction);
            setAmount.accept(amount.getAsInt() - given);
        }
        return given;
    }

    @Override
    protected Integer createSnapshot() {
        return amount.getAsInt();
    }

    @Override
    protected void revertToSnapshot(Integer snapshot) {
        setAmount.accept(snapshot);
    }

    @Override
    protected void onRootCommit(Integer originalState) {
        // Runs once when the outermost transaction commits, not on each nested insert or extract.
        onChange.run();
    }

    // --- legacy IEnergyStorage (direct operation) ---
    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        int accepted = acceptable(toReceive);
        if (!simulate && accepted > 0) {
            setAmount.accept(amount.getAsInt() + accepted);
            onChange.run();
        }
        return accepted;
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        int given = givable(toExtract);
        if (!simulate && given > 0) {
            setAmount.accept(amount.getAsInt() - given);
            onChange.run();
        }
        return given;
    }

    @Override
    public int getEnergyStored() {
        return amount.getAsInt();
    }

    @Override
    public int getMaxEnergyStored() {
        return (int) getCapacityAsLong();
    }

    @Override
    public boolean canExtract() {
        // Depends only on the rate limit, so an empty buffer with maxExtract above zero still
        // answers true.
        return maxExtract.getAsInt() > 0;
    }

    @Override
    public boolean canReceive() {
        return maxInsert.getAsInt() > 0;
    }
}
