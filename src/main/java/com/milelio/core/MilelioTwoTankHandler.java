/*
 * Forwards every query and transfer to one of two tanks picked by index, and checks the enabled
 * supplier again on each fill, drain, insert and extract, so a machine can close its fluid faces
 * without swapping the handler. Reads of fluid, amount and capacity ignore that flag and report
 * the tank as it is.
 */
package com.milelio.core;

import java.util.function.BooleanSupplier;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * The outside view of a machine's two tanks: fills go into the input tank (index 0), drains come
 * from the output tank (index 1, absent when null). While {@code enabled} is false nothing goes
 * in or out. Both faces (classic and transfer) apply the same rules, and the tanks' own
 * validators still decide which fluid they take.
 */
public class MilelioTwoTankHandler implements IFluidHandler, ResourceHandler<FluidResource> {
    private final FluidTank input;
    private final @Nullable FluidTank output;
    private final BooleanSupplier enabled;

    public MilelioTwoTankHandler(FluidTank input, @Nullable FluidTank output, BooleanSupplier enabled) {
        this.input = input;
        this.output = output;
        this.enabled = enabled;
    }

    /**
     * Index 1 picks the output tank when there is one; any other index, including an out-of-range
     * one or 1 with no output tank, falls back to the input tank, so reads at a bad index report
     * the input rather than failing.
     */
    private FluidTank tank(int index) {
        return index == 1 && output != null ? output : input;
    }

    // ===== classic IFluidHandler =====
    @Override
    public int getTanks() {
        return output == null ? 1 : 2;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return tank(tank).getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return tank(tank).getCapacity();
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // Only index 0 reports valid, so outside code never sees the output tank as fillable, even
        // when its own validator would accept the fluid.
        return tank == 0 && input.isFluidValid(stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        // Classic fill carries no index and goes straight to the input tank.
        return enabled.getAsBoolean() ? input.fill(resource, action) : 0;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        // With no output tank nothing drains, even while enabled.
        return enabled.getAsBoolean() && output != null ? output.drain(resource, action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        return enabled.getAsBoolean() && output != null ? output.drain(maxDrain, action) : FluidStack.EMPTY;
    }

    // ===== transfer ResourceHandler<FluidResource> =====
    @Override
    public int size() {
        return getTanks();
    }

    @Override
    public FluidResource getResource(int index) {
        return tank(index).getResource(0);
    }

    @Override
    public long getAmountAsLong(int index) {
        return tank(index).getAmountAsLong(0);
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        // The reported capacity is the tank's whole capacity, whatever resource is asked about.
        return tank(index).getCapacity();
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        return index == 0 && input.isValid(0, resource);
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        // Unlike classic fill, transfer insert checks the index: a request at index 1 moves
        // nothing.
        return index == 0 && enabled.getAsBoolean() ? input.insert(0, resource, amount, transaction) : 0;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        return index == 1 && output != null && enabled.getAsBoolean()
                ? output.extract(0, resource, amount, transaction)
                : 0;
    }
}
