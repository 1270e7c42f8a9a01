// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.transaction;

/**
 * The open transaction a handler operation runs in. Handlers record their state through a
 * {@link SnapshotJournal} before changing it, so the change can be rolled back.
 */
public sealed interface TransactionContext permits Transaction {
    /** 0 for the outer (root) transaction, 1 for the first nested one, and so on. */
    int depth();

    /** Opens a transaction nested in this one. */
    Transaction openNested();
}
