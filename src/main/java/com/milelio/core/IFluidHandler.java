package com.milelio.core;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * The classic tank face of the mod's fluid handlers: fill and drain act when the action is
 * {@link FluidAction#EXECUTE} and only report with {@link FluidAction#SIMULATE}. The static
 * helpers and {@link View} bridge to the host's {@code ResourceHandler<FluidResource>} capability.
 */
public interface IFluidHandler {

    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    int getTanks();

    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    /** Fills with up to the stack's amount; returns how much was (or would be) taken in. */
    int fill(FluidStack resource, FluidAction action);

    /** Drains up to the stack's amount of its fluid; returns what was (or would be) drained. */
    FluidStack drain(FluidStack resource, FluidAction action);

    /** Drains up to {@code maxDrain} of whatever fluid it holds; returns what was (or would be) drained. */
    FluidStack drain(int maxDrain, FluidAction action);

    /**
     * The capability form of a classic handler: the handler itself when it already is a
     * resource handler, otherwise a transaction wrapper; null stays null.
     */
    @SuppressWarnings("unchecked")
    static @Nullable ResourceHandler<FluidResource> handler(@Nullable IFluidHandler handler) {
        if (handler == null) return null;
        if (handler instanceof ResourceHandler<?> resources) return (ResourceHandler<FluidResource>) resources;
        if (handler instanceof View view) return view.handler;
        return new ClassicHandler(handler);
    }

    /** The classic view of a capability: the handler itself when it is one, otherwise a view. */
    static IFluidHandler of(ResourceHandler<FluidResource> handler) {
        if (handler instanceof IFluidHandler fluids) return fluids;
        if (handler instanceof ClassicHandler classic) return classic.handler;
        return new View(handler);
    }

    /**
     * Classic calls on a resource handler: each fill or drain runs in its own transaction,
     * committed for EXECUTE and rolled back for SIMULATE.
     */
    class View implements IFluidHandler {
        private final ResourceHandler<FluidResource> handler;

        public View(ResourceHandler<FluidResource> handler) {
            this.handler = handler;
        }

        @Override
        public int getTanks() {
            return handler.size();
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return handler.getResource(tank).toStack(handler.getAmountAsInt(tank));
        }

        @Override
        public int getTankCapacity(int tank) {
            return handler.getCapacityAsInt(tank, handler.getResource(tank));
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return handler.isValid(tank, FluidResource.of(stack));
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) return 0;
            try (Transaction tx = Transaction.openOuter()) {
                int filled = handler.insert(FluidResource.of(resource), resource.getAmount(), tx);
                if (action.execute()) tx.commit();
                return filled;
            }
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) return FluidStack.EMPTY;
            return drain(FluidResource.of(resource), resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            if (maxDrain <= 0) return FluidStack.EMPTY;
            for (int i = 0; i < handler.size(); i++) {
                FluidResource resource = handler.getResource(i);
                if (resource.isEmpty()) continue;
                FluidStack drained = drain(resource, maxDrain, action);
                if (!drained.isEmpty()) return drained;
            }
            return FluidStack.EMPTY;
        }

        private FluidStack drain(FluidResource resource, int amount, FluidAction action) {
            try (Transaction tx = Transaction.openOuter()) {
                int drained = handler.extract(resource, amount, tx);
                if (action.execute()) tx.commit();
                return resource.toStack(drained);
            }
        }
    }

    /**
     * A classic handler as a resource handler. Changes are applied at once and undone by the
     * opposite classic call when the transaction aborts.
     */
    final class ClassicHandler extends SnapshotJournal<Integer> implements ResourceHandler<FluidResource> {
        private record Move(FluidResource resource, int amount) {}

        private final IFluidHandler handler;
        /** Moves made in open transactions (positive filled, negative drained). */
        private final List<Move> moves = new ArrayList<>();

        public ClassicHandler(IFluidHandler handler) {
            this.handler = handler;
        }

        @Override
        public int size() {
            return handler.getTanks();
        }

        @Override
        public FluidResource getResource(int tank) {
            return FluidResource.of(handler.getFluidInTank(tank));
        }

        @Override
        public long getAmountAsLong(int tank) {
            return handler.getFluidInTank(tank).getAmount();
        }

        @Override
        public long getCapacityAsLong(int tank, FluidResource resource) {
            return handler.getTankCapacity(tank);
        }

        @Override
        public boolean isValid(int tank, FluidResource resource) {
            return !resource.isEmpty() && handler.isFluidValid(tank, resource.toStack(1));
        }

        /** A classic handler fills and drains as a whole, so any index reaches all its tanks. */
        @Override
        public int insert(int tank, FluidResource resource, int amount, TransactionContext transaction) {
            if (resource.isEmpty() || amount <= 0) return 0;
            if (handler.fill(resource.toStack(amount), FluidAction.SIMULATE) <= 0) return 0;
            updateSnapshots(transaction);
            int filled = handler.fill(resource.toStack(amount), FluidAction.EXECUTE);
            if (filled > 0) moves.add(new Move(resource, filled));
            return filled;
        }

        @Override
        public int insert(FluidResource resource, int amount, TransactionContext transaction) {
            return insert(0, resource, amount, transaction);
        }

        @Override
        public int extract(int tank, FluidResource resource, int amount, TransactionContext transaction) {
            if (resource.isEmpty() || amount <= 0) return 0;
            if (handler.drain(resource.toStack(amount), FluidAction.SIMULATE).isEmpty()) return 0;
            updateSnapshots(transaction);
            int drained = handler.drain(resource.toStack(amount), FluidAction.EXECUTE).getAmount();
            if (drained > 0) moves.add(new Move(resource, -drained));
            return drained;
        }

        @Override
        public int extract(FluidResource resource, int amount, TransactionContext transaction) {
            return extract(0, resource, amount, transaction);
        }

        @Override
        protected Integer createSnapshot() {
            return moves.size();
        }

        @Override
        protected void revertToSnapshot(Integer snapshot) {
            while (moves.size() > snapshot) {
                Move move = moves.remove(moves.size() - 1);
                if (move.amount() > 0) handler.drain(move.resource().toStack(move.amount()), FluidAction.EXECUTE);
                else handler.fill(move.resource().toStack(-move.amount()), FluidAction.EXECUTE);
            }
        }

        @Override
        protected void onRootCommit(Integer originalState) {
            moves.clear();
        }
    }
}
