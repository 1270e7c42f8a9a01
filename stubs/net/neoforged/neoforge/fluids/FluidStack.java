// Stand-in for the host (NeoForge fluids): only what Milelio calls.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jspecify.annotations.Nullable;

/** An amount (in millibuckets) of a fluid. Mutable like the host's: the amount can change. */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    /**
     * This stub's stack holds only a fluid and an amount, with no data components, unlike
     * NeoForge's FluidStack, which also carries a component patch.
     */
    private final @Nullable Fluid fluid;
    private int amount;

    public FluidStack(@Nullable Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    /** The fluid; {@link Fluids#EMPTY} for an empty stack. */
    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) throw new IllegalStateException("Cannot change the empty fluid stack");
        this.amount = amount;
    }

    public void grow(int n) {
        setAmount(amount + n);
    }

    public void shrink(int n) {
        setAmount(amount - n);
    }

    public boolean is(Fluid other) {
        return !isEmpty() && fluid == other;
    }

    public static boolean isSameFluid(FluidStack a, FluidStack b) {
        return a.getFluid() == b.getFluid();
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    public FluidStack copyWithAmount(int amount) {
        return isEmpty() || amount <= 0 ? EMPTY : new FluidStack(fluid, amount);
    }

    @Override
    public String toString() {
        return isEmpty() ? "FluidStack[empty]" : "FluidStack[" + amount + " " + fluid + "]";
    }
}
