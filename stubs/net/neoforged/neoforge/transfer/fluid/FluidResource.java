// Stand-in for the host (NeoForge transfer API): only what Milelio calls.
package net.neoforged.neoforge.transfer.fluid;

import java.util.Objects;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.resource.Resource;

import org.jspecify.annotations.Nullable;

/** A fluid without an amount. Immutable. */
public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(null);

    private final @Nullable Fluid fluid;

    private FluidResource(@Nullable Fluid fluid) {
        this.fluid = fluid;
    }

    public static FluidResource of(@Nullable Fluid fluid) {
        return fluid == null || fluid == Fluids.EMPTY ? EMPTY : new FluidResource(fluid);
    }

    public static FluidResource of(FluidStack stack) {
        return stack.isEmpty() ? EMPTY : of(stack.getFluid());
    }

    @Override
    public boolean isEmpty() {
        return fluid == null;
    }

    /** The fluid; {@link Fluids#EMPTY} for the empty resource. */
    public Fluid getFluid() {
        return fluid == null ? Fluids.EMPTY : fluid;
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }

    /** True when the stack holds this fluid. */
    public boolean matches(FluidStack stack) {
        // This stub compares only the fluid and ignores the stack's data components, unlike
        // NeoForge's FluidResource, which matches only a stack with the same fluid and the same
        // components.
        return isEmpty() ? stack.isEmpty() : !stack.isEmpty() && stack.getFluid() == fluid;
    }

    public FluidStack toStack(int amount) {
        return isEmpty() || amount <= 0 ? FluidStack.EMPTY : new FluidStack(fluid, amount);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidResource other && other.fluid == fluid;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fluid);
    }

    @Override
    public String toString() {
        return "FluidResource[" + fluid + "]";
    }
}
