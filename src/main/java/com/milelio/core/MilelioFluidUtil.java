package com.milelio.core;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.fluids.FluidStack;

/** Shared fluid push to neighbouring fluid handlers. */
public final class MilelioFluidUtil {
    private MilelioFluidUtil() {
    }

    /** Pushes up to {@code max} of the tank's content into the neighbouring fluid handlers on the sides the filter accepts (the offer is drained in SIMULATE first, only the filled amount is really drained) and returns the amount handed over. */
    public static int pushToNeighbors(ServerLevel level, BlockPos pos, FluidTank source, int max, MilelioNeighborCaps<IFluidHandler> caps, Predicate<Direction> sideFilter) {
        int pushed = 0;
        for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
            // Stops once the limit is reached or the tank runs dry; directions are tried in
            // DIRECTIONS order.
            if (pushed >= max || source.isEmpty()) break;
            if (!sideFilter.test(dir)) continue;
            IFluidHandler target = caps.get(level, pos, dir);
            if (target == null) continue;
            // Simulated drain only builds the offer; the tank is emptied by exactly what the
            // neighbour accepted.
            FluidStack offer = source.drain(max - pushed, IFluidHandler.FluidAction.SIMULATE);
            int filled = target.fill(offer, IFluidHandler.FluidAction.EXECUTE);
            if (filled > 0) {
                source.drain(filled, IFluidHandler.FluidAction.EXECUTE);
                pushed += filled;
            }
        }
        return pushed;
    }
}
