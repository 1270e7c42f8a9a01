/*
 * Base block entity for machines that put items into a 21-slot buffer. Each server tick syncs
 * energy, pushes buffered stacks into neighbouring item handlers every tenth game tick, and then
 * either marks the machine as paused by redstone or calls the subclass's work. Subclasses fill the
 * buffer through store and hasRoomFor and set status; from outside, items can only be taken out,
 * through extractOnlyHandler. Energy and buffer are saved and sent to clients, and the buffer is
 * dropped when the block is removed on the server.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.item.ItemResource;

public abstract class MilelioBufferMachine extends BlockEntity {

    /**
     * These are the values status takes. The base class sets only REDSTONE, and status is not
     * saved, so a reloaded machine reads IDLE until work runs.
     */
    public static final int BUFFER_SLOTS = 21;
    public static final int IDLE = 0;
    public static final int WORKING = 1;
    public static final int NO_POWER = 2;
    public static final int REDSTONE = 3;
    public static final int FULL = 4;

    public final MilelioMachineEnergy energyStorage;
    /**
     * setChanged on every change marks the block entity dirty so the chunk gets saved.
     */
    public final ItemStackHandler buffer = new ItemStackHandler(BUFFER_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) { MilelioBufferMachine.this.setChanged(); }
    };
    /**
     * Refuses every insertion, so outside handlers can only pull items from the buffer.
     */
    private final MilelioItemGate extractOnly = new MilelioItemGate(buffer) {
        @Override
        protected boolean canInsert(int slot, ItemResource resource) { return false; }
    };
    private final MilelioNeighborCaps<IItemHandler> neighbors = MilelioNeighborCaps.items();

    protected int status;
    /**
     * Holds the value MilelioEnergySync.tick returned last time and is fed back on the next tick.
     * It starts at -1 and is not saved.
     */
    private int lastSyncedStep = -1;

    protected MilelioBufferMachine(BlockEntityType<?> type, BlockPos pos, BlockState state, int bufferEnergy) {
        super(type, pos, state);
        this.energyStorage = new MilelioMachineEnergy(bufferEnergy, bufferEnergy);
    }

    protected abstract void work(ServerLevel level, BlockPos pos);

    public int extraInfo() { return 0; }

    public int getStatus() { return status; }

    public IItemHandler extractOnlyHandler() { return extractOnly; }

    protected ItemStack store(ItemStack stack) {
        return IItemHandler.insertStacked(buffer, stack, false);
    }

    /**
     * True only if the whole stack fits; a partial fit leaves a remainder and counts as no room.
     */
    protected boolean hasRoomFor(ItemStack stack) {
        return IItemHandler.insertStacked(buffer, stack, true).isEmpty();
    }

    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < buffer.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), buffer.getStackInSlot(i));
        }
    }

    private void pushOut(ServerLevel level, BlockPos pos) {
        for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
            IItemHandler target = neighbors.get(level, pos, dir);
            if (target == null) continue;
            for (int i = 0; i < buffer.getSlots(); i++) {
                ItemStack stack = buffer.getStackInSlot(i);
                if (stack.isEmpty()) continue;
                // A copy goes to the target, and the buffer slot is shrunk by the moved count
                // afterwards. With 64 in a slot and 40 accepted, rest is 24, moved is 40, and 24
                // stay. Directions earlier in DIRECTIONS get first pick.
                ItemStack rest = IItemHandler.insertStacked(target, stack.copy(), false);
                int moved = stack.getCount() - rest.getCount();
                if (moved > 0) buffer.extractItem(i, moved, false);
            }
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MilelioBufferMachine be) {
        ServerLevel server = (ServerLevel) level;
        be.lastSyncedStep = MilelioEnergySync.tick(level, pos, state, be.energyStorage, be.lastSyncedStep);
        // Pushing runs on every tenth game tick even while redstone pauses work, for example at
        // game time 120 but not at 125. The cast above requires this tick to run only on the
        // server.
        if (level.getGameTime() % 10 == 0) be.pushOut(server, pos);
        if (be.pausedByRedstone(level, pos)) {
            be.status = REDSTONE;
        } else {
            be.work(server, pos);
        }
    }

    protected boolean pausedByRedstone(Level level, BlockPos pos) {
        return level.hasNeighborSignal(pos);
    }

    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        energyStorage.serialize(tag.child("energy"));
        buffer.serialize(tag.child("buffer"));
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        // A missing child leaves that part as it was constructed instead of failing the load.
        if (tag.child("energy").isPresent()) energyStorage.deserialize(tag.childOrEmpty("energy"));
        if (tag.child("buffer").isPresent()) buffer.deserialize(tag.childOrEmpty("buffer"));
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (level != null && !level.isClientSide()) dropContents(level, pos);
    }
}
