/*
 * Holds one energy conduit's buffer, sized from its block's capacity and transfer rate, and links
 * the conduit to a shared EnergyNetwork. Changes to connections or face modes, and removal, only
 * flag the current network as invalid. Each serverTick syncs the buffer, rebuilds the network when
 * it is missing or stale, then ticks it. Because every member ticks the same network object, the
 * network itself guards against settling twice in one game tick.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Conduit state: a small energy buffer, neighbour energy caps, and the
 * network it flows in. The network is rebuilt and ticked on the server.
 */
public class EnergyConduitBlockEntity extends MilelioConduitBlockEntity {

    /** Small internal buffer. */
    public final EnergyStorage energyStorage;

    /** Transfer cap taken from the conduit block. */
    private final int maxTransfer;

    private final MilelioNeighborCaps<IEnergyStorage> neighbors = MilelioNeighborCaps.energy();

    /** Last energy step synced to clients. */
    private int lastSyncedStep = -1;

    /**
     * Package-private so EnergyNetwork.build can point every conduit it reaches at the new
     * network; null until a build first reaches this conduit.
     */
    EnergyNetwork network;

    public EnergyConduitBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.ENERGY_CONDUIT.get(), pos, state);
        // The cast requires the state's block to be an EnergyConduitBlock; its transfer rate caps
        // both receiving and extracting on the buffer.
        EnergyConduitBlock block = (EnergyConduitBlock) state.getBlock();
        this.maxTransfer = block.getMaxTransfer();
        this.energyStorage = new EnergyStorage(block.getCapacity(), maxTransfer, maxTransfer);
    }

    @Override
    protected boolean isCable(BlockState neighbor) {
        return neighbor.getBlock() instanceof EnergyConduitBlock;
    }

    @Override
    protected boolean hasCapability(ServerLevel level, BlockPos pos, Direction side) {
        return neighbors.get(level, pos, side) != null;
    }

    int maxTransfer() {
        return maxTransfer;
    }

    IEnergyStorage neighborEnergy(ServerLevel level, Direction side) {
        return neighbors.get(level, worldPosition, side);
    }

    /**
     * Only sets a flag; the rebuild happens later, when a member's serverTick finds the network
     * stale.
     */
    private void invalidateNetwork() {
        if (network != null) {
            network.invalid = true;
        }
    }

    @Override
    public void markConnectionsDirty() {
        super.markConnectionsDirty();
        invalidateNetwork();
    }

    @Override
    protected void onConnectionsChanged() {
        invalidateNetwork();
    }

    @Override
    public void faceModesChanged() {
        super.faceModesChanged();
        invalidateNetwork();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        invalidateNetwork();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyConduitBlockEntity be) {
        ServerLevel server = (ServerLevel) level;
        be.refreshConnections(server);
        // The returned step is stored back so the next tick compares against the last value
        // actually synced.
        be.lastSyncedStep = MilelioEnergySync.tick(level, pos, state, be.energyStorage, be.lastSyncedStep);

        if (be.network == null || be.network.isStale(server)) {
            // build assigns the new network to the start conduit first, so be.network is non-null
            // on the next line.
            EnergyNetwork.build(server, be);
        }
        be.network.tick(server);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        energyStorage.serialize(tag.child("energy"));
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        // Without an "energy" child the buffer keeps its constructed state.
        if (tag.child("energy").isPresent()) {
            energyStorage.deserialize(tag.childOrEmpty("energy"));
        }
    }
}
