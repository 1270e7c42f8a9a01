package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Throttled energy-level sync for machine block entities: sends a block update whenever the
 * coarse fill step changes, checked at most every 10 ticks.
 */
public final class MilelioEnergySync {
    private MilelioEnergySync() {}

    /**
     * Every 10 ticks returns the current fill step (0-64) and requests a block update when it
     * differs from lastStep; on other ticks returns lastStep unchanged.
     */
    public static int tick(Level level, BlockPos pos, BlockState state, IEnergyStorage storage, int lastStep) {
        // Runs on game times divisible by 10, so a fill change can take up to 10 ticks to be sent.
        if (level.getGameTime() % 10L != 0L) return lastStep;
        // Multiplying as long avoids int overflow; e.g. 500_000 of 1_000_000 gives step 32. Max(1,
        // ...) keeps a zero capacity from dividing by zero.
        int step = (int) (64L * storage.getEnergyStored() / Math.max(1, storage.getMaxEnergyStored()));
        if (step != lastStep) {
            // UPDATE_ALL sends the update to clients as well as notifying neighbours.
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        }
        return step;
    }
}
