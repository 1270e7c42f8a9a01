/*
 * Keeps one FluidStack and a capacity behind two handler views that share the same state. The
 * classic view changes the stack at once and calls onContentsChanged on each executed change. The
 * transfer view records a snapshot in the journal before each change, rolls back on abort, and
 * notifies only when the outermost transaction commits. Saving writes the fluid's registry name
 * and amount, and loading rebuilds the stack from them.
 */
package com.milelio.core;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * One tank of one fluid with a capacity and a validator. The classic face ({@link IFluidHandler})
 * fills and drains at once for EXECUTE; the transfer face ({@code ResourceHandler<FluidResource>},
 * one index) changes the tank inside a transaction. Every change is reported through
 * {@link #onContentsChanged} (transfer changes once the outer transaction commits).
 */
public class FluidTank implements IFluidHandler, ResourceHandler<FluidResource> {
    /**
     * Checked before any fill or insert; drains and extracts skip it.
     */
    protected final Predicate<FluidStack> validator;
    /**
     * Never null: an empty tank holds FluidStack.EMPTY, not null.
     */
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    /**
     * The snapshot copies the stack because fill grows it in place. Without the copy, a rollback
     * would restore the already-grown object.
     */
    private final SnapshotJournal<FluidStack> journal = new SnapshotJournal<>() {
        @Override
        protected FluidStack createSnapshot() {
            return fluid.copy();
        }

        @Override
        protected void revertToSnapshot(FluidStack snapshot) {
            fluid = snapshot;
        }

        @Override
        protected void onRootCommit(FluidStack original) {
            // Runs once per outermost commit, however many inserts and extracts happened inside
            // it.
            onContentsChanged();
        }
    };

    public FluidTank(int capacity) {
        // This validator accepts every fluid.
        this(capacity, stack -> true);
    }

    public FluidTank(int capacity, Predicate<FluidStack> validator) {
        this.capacity = capacity;
        this.validator = validator;
    }

    /** Called after the contents changed. */
    protected void onContentsChanged() {
    }

    /**
     * Lowering the capacity keeps the current contents; getSpace then reports 0 until the tank
     * drains below the new limit.
     */
    public FluidTank setCapacity(int capacity) {
        this.capacity = capacity;
        return this;
    }

    public int getCapacity() {
        return capacity;
    }

    /** The tank's own stack (changing it changes the tank). */
    public FluidStack getFluid() {
        return fluid;
    }

    public int getFluidAmount() {
        return fluid.getAmount();
    }

    /** Room left; 0 when the tank holds more than its capacity. */
    public int getSpace() {
        return Math.max(0, capacity - fluid.getAmount());
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public boolean isFluidValid(FluidStack stack) {
        return validator.test(stack);
    }

    // ===== classic IFluidHandler =====
    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return fluid;
    }

    @Override
    public int getTankCapacity(int tank) {
        return capacity;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return isFluidValid(stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        // Fills are capped by space. For example, a tank of capacity 1000 holding 800 water,
        // filled with 500 water, fills 200 and ends at 1000. The same fill with lava fills 0.
        if (resource.isEmpty() || !isFluidValid(resource)) return 0;
        if (!fluid.isEmpty() && !FluidStack.isSameFluid(fluid, resource)) return 0;
        int filled = Math.min(resource.getAmount(), getSpace());
        if (filled > 0 && action.execute()) {
            // An empty tank takes a copy with the filled amount, so later grows never touch the
            // caller's stack.
            if (fluid.isEmpty()) fluid = resource.copyWithAmount(filled);
            else fluid.grow(filled);
            onContentsChanged();
        }
        return filled;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        // Draining by stack first requires the same fluid and then defers to the amount-based
        // drain.
        if (resource.isEmpty() || fluid.isEmpty() || !FluidStack.isSameFluid(fluid, resource)) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        // A zero or negative request, or an empty tank, gives drained <= 0 and returns EMPTY.
        int drained = Math.min(maxDrain, fluid.getAmount());
        if (drained <= 0) return FluidStack.EMPTY;
        // The result is a separate copy. For example, draining 300 from 1000 returns 300 and
        // leaves 700.
        FluidStack result = fluid.copyWithAmount(drained);
        if (action.execute()) {
            // The tank is replaced with a new stack instead of shrunk in place, and a full drain
            // resets it to EMPTY.
            fluid = drained == fluid.getAmount() ? FluidStack.EMPTY : fluid.copyWithAmount(fluid.getAmount() - drained);
            onContentsChanged();
        }
        return result;
    }

    // ===== transfer ResourceHandler<FluidResource> =====
    @Override
    public int size() {
        return 1;
    }

    @Override
    public FluidResource getResource(int index) {
        // Built from the current stack on each call, so it reflects the contents at that moment.
        return FluidResource.of(fluid);
    }

    @Override
    public long getAmountAsLong(int index) {
        return fluid.getAmount();
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        return capacity;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        // A one-unit stack stands for the resource when asking the validator.
        return !resource.isEmpty() && isFluidValid(resource.toStack(1));
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        // The validator sees a stack of the requested amount, not the amount that would actually
        // fit.
        if (resource.isEmpty() || amount <= 0 || !isFluidValid(resource.toStack(amount))) return 0;
        if (!fluid.isEmpty() && !resource.matches(fluid)) return 0;
        int filled = Math.min(amount, getSpace());
        // Returning before updateSnapshots means a full tank adds no snapshot to the transaction.
        if (filled <= 0) return 0;
        journal.updateSnapshots(transaction);
        // The stack is rebuilt from the resource with the summed amount. For example, 400 held
        // plus 250 inserted gives a new 650 stack.
        fluid = resource.toStack(fluid.getAmount() + filled);
        return filled;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        // Only the fluid the tank holds can be extracted; any other resource takes 0.
        if (resource.isEmpty() || amount <= 0 || !resource.matches(fluid)) return 0;
        int drained = Math.min(amount, fluid.getAmount());
        journal.updateSnapshots(transaction);
        // As with drain, the stack is replaced, and taking everything leaves EMPTY.
        fluid = drained == fluid.getAmount() ? FluidStack.EMPTY : fluid.copyWithAmount(fluid.getAmount() - drained);
        return drained;
    }

    // ===== saving =====
    /** Writes the fluid by its registry name and the amount; an empty tank writes nothing. */
    public void serialize(ValueOutput output) {
        // An empty tank writes no keys, which deserialize reads back as empty.
        if (fluid.isEmpty()) return;
        Identifier id = BuiltInRegistries.FLUID.getKey(fluid.getFluid());
        // A fluid with no registry key is not saved, so the tank loads back empty.
        if (id == null) return;
        output.putString("fluid", id.toString());
        output.putInt("amount", fluid.getAmount());
    }

    public void deserialize(ValueInput input) {
        // Missing keys default to an empty name and 0.
        String id = input.getStringOr("fluid", "");
        int amount = input.getIntOr("amount", 0);
        Fluid type = id.isEmpty() ? null : BuiltInRegistries.FLUID.getValue(Identifier.parse(id));
        // A blank name, a name that resolves to no fluid, or a non-positive amount all leave the
        // tank empty.
        fluid = type == null || amount <= 0 ? FluidStack.EMPTY : new FluidStack(type, amount);
    }
}
