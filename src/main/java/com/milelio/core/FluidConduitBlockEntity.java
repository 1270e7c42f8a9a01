/*
 * Gives a fluid conduit a 16000-capacity inbox tank. Each face's handler fills it only when that
 * face's mode allows insertion, and no face can be drained. Each serverTick gets or rebuilds the
 * FluidNetwork and offers it a copy of the inbox contents, tagged with the face that last filled
 * it. It then drains the amount the network placed and ticks the network. Connection changes,
 * face-mode changes and removal flag the network invalid. The inbox and its source face are saved
 * with the block entity.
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
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Conduit state: the one-slot insertion inbox, neighbour caps, and the
 * network membership.
 *
 * <p>The inbox is a single tank that buffers fluid inserted through a face
 * until the network can place it; it is saved with the block entity.
 */
public class FluidConduitBlockEntity extends MilelioConduitBlockEntity {

    /**
     * Package-private; network(level) reads this field straight back after FluidNetwork.build, so
     * build must leave it set.
     */
    FluidNetwork network;

    private final MilelioNeighborCaps<IFluidHandler> neighbors = MilelioNeighborCaps.fluids();
    /**
     * One handler per direction ordinal, created on first request and reused afterwards.
     */
    private final IFluidHandler[] faceHandlers = new IFluidHandler[6];

    /**
     * onContentsChanged marks the block entity changed, so any inbox edit is saved.
     */
    private final FluidTank inbox = new FluidTank(16000) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };
    /** Face the inbox was last filled from; passed to the network as the offer's source endpoint. */
    private Direction inboxSide = Direction.DOWN;
    /** Rolls inboxSide back with a simulated or aborted fill, as the inbox itself is. */
    private final SnapshotJournal<Direction> inboxSideJournal = new SnapshotJournal<>() {
        @Override
        protected Direction createSnapshot() {
            return inboxSide;
        }

        @Override
        protected void revertToSnapshot(Direction snapshot) {
            inboxSide = snapshot;
        }
    };

    public FluidConduitBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.FLUID_CONDUIT.get(), pos, state);
    }

    @Override
    protected boolean isCable(BlockState neighbor) {
        return neighbor.getBlock() instanceof FluidConduitBlock;
    }

    @Override
    protected boolean hasCapability(ServerLevel level, BlockPos pos, Direction side) {
        return neighbors.get(level, pos, side) != null;
    }

    IFluidHandler neighborFluid(ServerLevel level, Direction side) {
        return neighbors.get(level, worldPosition, side);
    }

    /**
     * Rebuilds only when the network is missing or stale, otherwise reuses the shared network.
     */
    private FluidNetwork network(ServerLevel level) {
        if (network == null || network.isStale(level)) {
            FluidNetwork.build(level, this);
        }
        return network;
    }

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

    /**
     * The capability for one face, created on first use. A face whose mode
     * allows insertion fills the inbox; no face can be drained.
     */
    public IFluidHandler handlerFor(Direction side) {
        int i = side.ordinal();
        if (faceHandlers[i] == null) {
            faceHandlers[i] = new FaceHandler(side);
        }
        return faceHandlers[i];
    }

    /**
     * Exposes one inbox through two interfaces: the transfer-API methods read and insert into the
     * inbox, and the IFluidHandler fill routes through IFluidHandler.View back into insert.
     */
    private class FaceHandler implements ResourceHandler<FluidResource>, IFluidHandler {

        private final Direction side;

        FaceHandler(Direction side) {
            this.side = side;
        }

        private boolean open() {
            // Checked on every call, so switching a face's mode or removing the conduit takes
            // effect without replacing the cached handler.
            return !isRemoved() && MilelioIOMode.allowsInsert(faceModes[side.ordinal()]);
        }

        @Override
        public int size() {
            return 1;
        }

        @Override
        public FluidResource getResource(int index) {
            // Every index maps to inbox slot 0, since size is 1.
            return inbox.getResource(0);
        }

        @Override
        public long getAmountAsLong(int index) {
            return inbox.getAmountAsLong(0);
        }

        @Override
        public long getCapacityAsLong(int index, FluidResource resource) {
            // Reports 16000 for any resource, matching the inbox tank's size.
            return 16000L;
        }

        @Override
        public boolean isValid(int index, FluidResource resource) {
            return open();
        }

        @Override
        public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
            if (!open()) {
                return 0;
            }
            int inserted = inbox.insert(0, resource, amount, transaction);
            if (inserted > 0) {
                // Only an insert that commits records the side, so the offer's source is the face
                // that last added fluid.
                inboxSideJournal.updateSnapshots(transaction);
                inboxSide = side;
            }
            return inserted;
        }

        @Override
        public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
            // Nothing can be pulled out through a face; fluid leaves the inbox only through
            // serverTick's offer.
            return 0;
        }

        // IFluidHandler view: a single fill-only tank that reports empty.
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            // The IFluidHandler view always reports an empty tank, while getResource and
            // getAmountAsLong report the inbox's real contents.
            return FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            return 16000;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return open();
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            // A closed face refuses before the View is built; an open one still passes through
            // insert, which checks open again.
            return open() ? new IFluidHandler.View(this).fill(resource, action) : 0;
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY;
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FluidConduitBlockEntity be) {
        ServerLevel server = (ServerLevel) level;
        be.refreshConnections(server);
        FluidNetwork net = be.network(server);
        if (!be.inbox.isEmpty()) {
            // Offers a copy so the network never holds the inbox's own stack. If the inbox holds
            // 1000 and the network places 400, only 400 are drained and 600 wait for the next
            // tick.
            int moved = net.offer(server, be.inbox.getFluid().copy(), IFluidHandler.FluidAction.EXECUTE,
                    new FluidNetwork.Endpoint(be, be.inboxSide));
            if (moved > 0) {
                be.inbox.drain(moved, IFluidHandler.FluidAction.EXECUTE);
            }
        }
        // The network ticks every server tick, whether or not the inbox held fluid.
        net.tick(server);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        inbox.serialize(output.child("inbox"));
        // The face is stored as its ordinal byte, which loadAdditional maps back through
        // Direction.values().
        output.putByte("inboxSide", (byte) inboxSide.ordinal());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Unlike the energy conduit, this loads the inbox even when the child is absent, through
        // childOrEmpty.
        inbox.deserialize(input.childOrEmpty("inbox"));
        // Floored mod keeps any stored byte a valid direction.
        inboxSide = Direction.values()[Math.floorMod(input.getByteOr("inboxSide", (byte) 0), 6)];
    }
}
