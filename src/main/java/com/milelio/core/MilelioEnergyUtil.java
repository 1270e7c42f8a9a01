package com.milelio.core;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * Shared energy-transfer helpers for Milelio machines: one neighbor-push routine and one
 * "is this neighbor a consumer" classification.
 */
public final class MilelioEnergyUtil {
    private MilelioEnergyUtil() {}

    /**
     * True when the neighbor is a non-null IEnergyStorage that is not a Milelio conduit or cell
     * and cannot give energy (canExtract() is false or a simulated extract yields nothing).
     */
    public static boolean isConsumer(ServerLevel level, BlockPos neighborPos, IEnergyStorage neighbor) {
        // Conduits and cells are excluded even though they take energy, so they are not treated as
        // end consumers.
        if (neighbor == null) return false;
        if (level.getBlockEntity(neighborPos) instanceof EnergyConduitBlockEntity) return false;
        if (level.getBlockEntity(neighborPos) instanceof EnergyCellBlockEntity) return false;
        // A storage that reports it can extract but yields nothing on a simulated pull of 1 still
        // counts as a consumer.
        return !neighbor.canExtract() || neighbor.extractEnergy(1, true) <= 0;
    }

    /**
     * Distributes energy from this machine's buffer to adjacent IEnergyStorage blocks on the
     * sides accepted by sideFilter, up to the amount the buffer can extract in one go.
     */
    public static void pushToNeighbors(ServerLevel level, BlockPos pos, IEnergyStorage storage,
                                       MilelioNeighborCaps<IEnergyStorage> caps, Predicate<Direction> sideFilter) {
        // Budget is what one extract call may give now, so the total pushed in a tick never
        // exceeds the extract limit.
        int budget = storage.extractEnergy(Integer.MAX_VALUE, true);
        if (budget <= 0) return;
        for (Direction direction : MilelioNeighborCaps.DIRECTIONS) {
            if (budget <= 0) break;
            if (!sideFilter.test(direction)) continue;
            IEnergyStorage neighbor = caps.get(level, pos, direction);
            if (neighbor == null) continue;
            // The offer is also capped by what is stored, since the buffer may have shrunk since
            // the budget was taken.
            int accepted = neighbor.receiveEnergy(Math.min(budget, storage.getEnergyStored()), false);
            if (accepted > 0) {
                // Energy is removed only after the neighbour accepts, by exactly the amount it
                // took.
                storage.extractEnergy(accepted, false);
                budget -= accepted;
            }
        }
    }
}
