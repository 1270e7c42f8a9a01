// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Keeps the state a participant had when it first changed inside each open transaction depth.
 * Call {@link #updateSnapshots} before every change: the first call in a transaction takes a
 * snapshot and enlists the journal. When the transaction aborts the state is reverted; when a
 * nested one commits the snapshot moves to the parent (unless the parent has its own); when the
 * outer one commits {@link #onRootCommit} receives the state from before the transaction.
 */
public abstract class SnapshotJournal<T> {
    /** Snapshot per transaction depth; null where this journal did not change at that depth. */
    private final List<@Nullable T> snapshots = new ArrayList<>();
    private @Nullable T rootOriginal;
    private boolean hasRootOriginal;

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called when a snapshot is no longer needed. */
    protected void releaseSnapshot(T snapshot) {
    }

    /** Called once the outer transaction committed, with the state from before it. */
    protected void onRootCommit(T originalState) {
    }

    /** Records the current state for this transaction depth, the first time it changes there. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        tx.checkUsable();
        int depth = tx.depth();
        while (snapshots.size() <= depth) snapshots.add(null);
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, createSnapshot());
            tx.enlist(this);
        }
    }

    final void close(Transaction tx, boolean commit) {
        int depth = tx.depth();
        T snapshot = snapshots.get(depth);
        snapshots.set(depth, null);
        if (snapshot == null) return;
        if (!commit) {
            revertToSnapshot(snapshot);
            releaseSnapshot(snapshot);
        } else if (depth > 0) {
            Transaction parent = tx.parent();
            if (snapshots.get(depth - 1) == null) {
                // The parent had no change of its own yet: the state from before the child is
                // also the state from before the parent.
                snapshots.set(depth - 1, snapshot);
                parent.enlist(this);
            } else {
                releaseSnapshot(snapshot);
            }
        } else {
            rootOriginal = snapshot;
            hasRootOriginal = true;
        }
    }

    final void rootCommitted() {
        if (!hasRootOriginal) return;
        T original = rootOriginal;
        rootOriginal = null;
        hasRootOriginal = false;
        onRootCommit(original);
        releaseSnapshot(original);
    }
}
