package com.milelio.core;

import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * The classic energy face of the mod's buffers: receive and extract act at once unless
 * {@code simulate} is set. {@link #handler} and {@link #of} convert between this face and the
 * host's transaction-based {@link EnergyHandler} capability.
 */
public interface IEnergyStorage {
    /** Adds up to {@code toReceive}; returns how much was (or would be) accepted. */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Removes up to {@code toExtract}; returns how much was (or would be) given. */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();

    /**
     * The capability form of a classic storage: the storage itself when it already is an
     * {@link EnergyHandler}, or the handler a view wraps; null stays null.
     */
    static @Nullable EnergyHandler handler(@Nullable IEnergyStorage storage) {
        if (storage == null) return null;
        // The same object is returned, so both faces act on one buffer.
        if (storage instanceof EnergyHandler handler) return handler;
        if (storage instanceof View view) return view.handler;
        // Any mod buffer passed here must either implement EnergyHandler or be a View.
        throw new IllegalArgumentException("no transfer face: " + storage);
    }

    /** The classic view of a capability: the handler itself when it is one, otherwise a view. */
    static IEnergyStorage of(EnergyHandler handler) {
        if (handler instanceof IEnergyStorage storage) return storage;
        return new View(handler);
    }

    /** Classic calls on a transfer handler: each call runs in its own transaction, committed unless simulated. */
    final class View implements IEnergyStorage {
        private final EnergyHandler handler;

        public View(EnergyHandler handler) {
            this.handler = handler;
        }

        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            // Non-positive requests return 0 without opening a transaction.
            if (toReceive <= 0) return 0;
            // An outer transaction: these calls must not run while another transaction is open on
            // this thread.
            try (Transaction tx = Transaction.openOuter()) {
                int accepted = handler.insert(toReceive, tx);
                // Without a commit, closing the transaction rolls it back, so a simulated call
                // reports the amount but leaves the handler unchanged.
                if (!simulate) tx.commit();
                return accepted;
            }
        }

        @Override
        public int extractEnergy(int toExtract, boolean simulate) {
            if (toExtract <= 0) return 0;
            try (Transaction tx = Transaction.openOuter()) {
                int given = handler.extract(toExtract, tx);
                if (!simulate) tx.commit();
                return given;
            }
        }

        @Override
        public int getEnergyStored() {
            return handler.getAmountAsInt();
        }

        @Override
        public int getMaxEnergyStored() {
            return handler.getCapacityAsInt();
        }

        /** A transfer handler does not say which directions it allows; both are reported open. */
        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
