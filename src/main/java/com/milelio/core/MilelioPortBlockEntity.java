package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Port of a turbine or reactor. While linked it hands on the controller's port handlers, so
 * pipes and cables at the port reach the controller; unlinked it offers nothing. The controller
 * also pushes its output out through its ports into their outside neighbours.
 *
 * <p>The link is not saved: the controller scans on its first tick after loading and links its
 * ports again.
 */
public class MilelioPortBlockEntity extends BlockEntity {

    @Nullable
    private BlockPos controller;

    /**
     * Kept for the life of the port and reused by every push rather than built per call.
     */
    private final MilelioNeighborCaps<IEnergyStorage> energyNeighbors = MilelioNeighborCaps.energy();
    private final MilelioNeighborCaps<IFluidHandler> fluidNeighbors = MilelioNeighborCaps.fluids();

    public MilelioPortBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.PORT.get(), pos, state);
    }

    /** Links this port to the controller at {@code controller}, or unlinks it for null. */
    public void link(@Nullable BlockPos controller) {
        // Stores an immutable copy, so later changes to a mutable position the caller passed
        // cannot move the link.
        BlockPos next = controller == null ? null : controller.immutable();
        // Relinking to the same controller, or unlinking twice, returns early so neighbours are
        // not made to look again for nothing.
        if (next == null ? this.controller == null : next.equals(this.controller)) return;
        this.controller = next;
        // Neighbours cache the port's handlers, so they must look again after a change.
        if (level != null && !level.isClientSide()) level.invalidateCapabilities(worldPosition);
    }

    /** The linked controller, or null when unlinked or when it is gone. */
    @Nullable
    private MilelioMultiblock.Controller controller() {
        if (controller == null || level == null) return null;
        // Looked up on every call, so a removed or replaced controller stops answering at once and
        // the port offers nothing.
        return level.getBlockEntity(controller) instanceof MilelioMultiblock.Controller c ? c : null;
    }

    @Nullable
    public IFluidHandler fluid() {
        // All three handler getters give null while unlinked, which neighbours see as no
        // capability.
        MilelioMultiblock.Controller c = controller();
        return c == null ? null : c.portFluid();
    }

    @Nullable
    public IEnergyStorage energy() {
        MilelioMultiblock.Controller c = controller();
        return c == null ? null : c.portEnergy();
    }

    @Nullable
    public IItemHandler items() {
        MilelioMultiblock.Controller c = controller();
        return c == null ? null : c.portItems();
    }

    /** Pushes energy from the controller's storage into the port's neighbours. */
    public void pushEnergy(ServerLevel level, IEnergyStorage storage) {
        // Every side may receive; the predicate accepts all six.
        MilelioEnergyUtil.pushToNeighbors(level, worldPosition, storage, energyNeighbors, side -> true);
    }

    /** Pushes up to {@code limit} of the tank into the port's neighbours; returns the amount moved. */
    public int pushFluid(ServerLevel level, FluidTank tank, int limit) {
        return MilelioFluidUtil.pushToNeighbors(level, worldPosition, tank, limit, fluidNeighbors, side -> true);
    }
}
