// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * A real transaction: journals that change inside it are enlisted, and closing it without a
 * commit reverts them to their snapshots. Committing a nested transaction hands its snapshots to
 * the parent; committing the outer one makes the changes final and runs
 * {@link SnapshotJournal#onRootCommit}. Only the innermost open transaction of a thread may be
 * used, and transactions close innermost first (try-with-resources).
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<@Nullable Transaction> CURRENT = new ThreadLocal<>();

    private final @Nullable Transaction parent;
    private final int depth;
    private final Thread thread = Thread.currentThread();
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean closed;
    private boolean hasOpenChild;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    /** Opens the outer transaction; fails if the thread already has one open. */
    public static Transaction openOuter() {
        if (CURRENT.get() != null) {
            throw new IllegalStateException("A transaction is already open on this thread; open a nested one instead");
        }
        Transaction tx = new Transaction(null);
        CURRENT.set(tx);
        return tx;
    }

    /** Opens a nested transaction when a parent is given, the outer one otherwise. */
    public static Transaction open(@Nullable TransactionContext parent) {
        return parent == null ? openOuter() : parent.openNested();
    }

    /** The innermost open transaction of this thread, or null. */
    public static @Nullable TransactionContext getCurrent() {
        return CURRENT.get();
    }

    @Override
    public Transaction openNested() {
        checkUsable();
        Transaction child = new Transaction(this);
        hasOpenChild = true;
        CURRENT.set(child);
        return child;
    }

    @Override
    public int depth() {
        return depth;
    }

    /** Keeps the changes made in this transaction (handed to the parent when nested). */
    public void commit() {
        finish(true);
    }

    /** Reverts every change made in this transaction and closes it. */
    public void abort() {
        finish(false);
    }

    /** Closes the transaction; when it was not committed, its changes are reverted. */
    @Override
    public void close() {
        if (!closed) finish(false);
    }

    void enlist(SnapshotJournal<?> journal) {
        checkUsable();
        journals.add(journal);
    }

    void checkUsable() {
        if (closed) throw new IllegalStateException("Transaction is already closed");
        if (hasOpenChild) throw new IllegalStateException("Transaction has an open nested transaction");
        if (Thread.currentThread() != thread) throw new IllegalStateException("Transaction used on another thread");
    }

    private void finish(boolean commit) {
        checkUsable();
        closed = true;
        CURRENT.set(parent);
        if (parent != null) parent.hasOpenChild = false;
        if (!commit) {
            // Newest change first, so each journal returns to the state it had at this depth.
            for (int i = journals.size() - 1; i >= 0; i--) journals.get(i).close(this, false);
        } else if (parent != null) {
            for (SnapshotJournal<?> journal : journals) journal.close(this, true);
        } else {
            for (SnapshotJournal<?> journal : journals) journal.close(this, true);
            // Notifications run once every journal of the outer transaction is settled.
            for (SnapshotJournal<?> journal : journals) journal.rootCommitted();
        }
        journals.clear();
    }

    @Nullable Transaction parent() {
        return parent;
    }
}
