// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A set of indexed slots, each holding an amount of one resource. Changes happen only inside a
 * transaction and are kept only when it commits.
 */
public interface ResourceHandler<T extends Resource> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    default int getAmountAsInt(int index) {
        return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong(index));
    }

    long getCapacityAsLong(int index, T resource);

    default int getCapacityAsInt(int index, T resource) {
        return (int) Math.min(Integer.MAX_VALUE, getCapacityAsLong(index, resource));
    }

    boolean isValid(int index, T resource);

    /** Inserts up to {@code amount} of {@code resource} into one slot; returns how much went in. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Extracts up to {@code amount} of {@code resource} from one slot; returns how much came out. */
    int extract(int index, T resource, int amount, TransactionContext transaction);

    /** Inserts into the slots in order until the amount is placed; returns how much went in. */
    default int insert(T resource, int amount, TransactionContext transaction) {
        int done = 0;
        for (int i = 0; i < size() && done < amount; i++) {
            done += insert(i, resource, amount - done, transaction);
        }
        return done;
    }

    /** Extracts from the slots in order until the amount is taken; returns how much came out. */
    default int extract(T resource, int amount, TransactionContext transaction) {
        int done = 0;
        for (int i = 0; i < size() && done < amount; i++) {
            done += extract(i, resource, amount - done, transaction);
        }
        return done;
    }
}
