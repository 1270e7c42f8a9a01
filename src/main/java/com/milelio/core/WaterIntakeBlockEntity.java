/*
 * Server-side block entity that fills a water-only tank while at least two adjacent blocks are
 * water sources. Every tick it pushes stored water to neighbouring fluid handlers. serverTick
 * caches the neighbour source count in sources and rescans only periodically. Filling and pushing
 * run on every tick. The tank contents are saved and loaded under the "tank" child.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;

/** Internal water reservoir kept topped up while water sources surround the block. */
public class WaterIntakeBlockEntity extends BlockEntity {
    /**
     * Per-tick fill amount. The tank holds 4 × RATE (8000) and each push moves at most 2 × RATE
     * (4000).
     */
    public static final int RATE = 2000;
    private final FluidTank tank = new FluidTank(RATE * 4, fluid -> fluid.is(Fluids.WATER));
    private final MilelioNeighborCaps<IFluidHandler> neighbors = MilelioNeighborCaps.fluids();

    /**
     * -1 marks "not scanned yet", which forces a scan on the first tick. getSources reports it as
     * 0.
     */
    private int sources = -1;

    public final IFluidHandler handler = new MilelioTwoTankHandler(new FluidTank(0), tank, () -> true);

    public WaterIntakeBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.WATER_INTAKE.get(), pos, state);
    }

    public int getSources() {
        return Math.max(0, sources);
    }

    public boolean isWorking() {
        return sources >= 2;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WaterIntakeBlockEntity be) {
        // Rescans on the first tick, then once every 20 ticks. The phase comes from the position,
        // and floorMod keeps it in 0–19 even for negative longs.
        if (be.sources < 0 || level.getGameTime() % 20 == Math.floorMod(pos.asLong(), 20)) {
            int count = 0;
            for (Direction direction : MilelioNeighborCaps.DIRECTIONS) {
                if (level.getFluidState(pos.relative(direction)).isSourceOfType(Fluids.WATER)) {
                    count++;
                }
            }
            be.sources = count;
        }

        // With fewer than two sources nothing is added, but the push below still drains what is
        // stored.
        if (be.sources >= 2) {
            be.tank.fill(new FluidStack(Fluids.WATER, RATE), IFluidHandler.FluidAction.EXECUTE);
        }

        MilelioFluidUtil.pushToNeighbors((ServerLevel) level, pos, be.tank, RATE * 2, be.neighbors, side -> true);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        tank.serialize(tag.child("tank"));
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        tank.deserialize(tag.childOrEmpty("tank"));
    }
}
