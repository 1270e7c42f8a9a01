// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** An energy buffer whose changes happen inside a transaction. */
public interface EnergyHandler {
    long getAmountAsLong();

    long getCapacityAsLong();

    default int getAmountAsInt() {
        return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong());
    }

    default int getCapacityAsInt() {
        return (int) Math.min(Integer.MAX_VALUE, getCapacityAsLong());
    }

    /** Inserts up to {@code amount}; returns how much was accepted. */
    int insert(int amount, TransactionContext transaction);

    /** Extracts up to {@code amount}; returns how much was given. */
    int extract(int amount, TransactionContext transaction);
}
