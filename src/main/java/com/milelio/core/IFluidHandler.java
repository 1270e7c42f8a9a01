package com.milelio.core;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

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
     * resource handler, or the handler a view wraps; null stays null.
     */
    @SuppressWarnings("unchecked")
    static @Nullable ResourceHandler<FluidResource> handler(@Nullable IFluidHandler handler) {
        if (handler == null) return null;
        // The cast is unchecked: a mod handler with a resource face is taken to hold
        // FluidResource.
        if (handler instanceof ResourceHandler<?> resources) return (ResourceHandler<FluidResource>) resources;
        if (handler instanceof View view) return view.handler;
        // Any mod handler passed here must either have a resource face or be a View.
        throw new IllegalArgumentException("no transfer face: " + handler);
    }

    /** The classic view of a capability: the handler itself when it is one, otherwise a view. */
    static IFluidHandler of(ResourceHandler<FluidResource> handler) {
        if (handler instanceof IFluidHandler fluids) return fluids;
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
            // Capacity is asked for the fluid the tank holds now.
            return handler.getCapacityAsInt(tank, handler.getResource(tank));
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return handler.isValid(tank, FluidResource.of(stack));
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            // An empty stack fills nothing and opens no transaction.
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
            // Only the stack's fluid is drained, up to the stack's amount.
            return drain(FluidResource.of(resource), resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            if (maxDrain <= 0) return FluidStack.EMPTY;
            // One fluid per call: the first tank that gives anything ends the loop, so maxDrain is
            // not spread over tanks. With water 500 in tank 0 and lava 1000 in tank 1, drain(800)
            // gives 500 water.
            for (int i = 0; i < handler.size(); i++) {
                FluidResource resource = handler.getResource(i);
                if (resource.isEmpty()) continue;
                FluidStack drained = drain(resource, maxDrain, action);
                // A tank that gives nothing is passed over for the next one.
                if (!drained.isEmpty()) return drained;
            }
            return FluidStack.EMPTY;
        }

        private FluidStack drain(FluidResource resource, int amount, FluidAction action) {
            // Each tank gets its own outer transaction. An uncommitted SIMULATE is rolled back on
            // close.
            try (Transaction tx = Transaction.openOuter()) {
                int drained = handler.extract(resource, amount, tx);
                if (action.execute()) tx.commit();
                return resource.toStack(drained);
            }
        }
    }
}
