/*
 * Holds an energy buffer sized from the block, four battery slots, one IO mode per face, a
 * redstone mode and an auto-output flag. Each server tick moves energy between the battery items
 * and the buffer. If auto-output is on, the buffer holds energy and redstone allows it, the tick
 * then pushes energy to neighbours on selected faces, and finally hands energy sync to
 * MilelioEnergySync. Pipes reach the buffer through energyFor, which gives one cached gate per
 * face that reads the face mode live. Face-mode edits must be followed by faceModesChanged so
 * capabilities and clients see them.
 */
package com.milelio.core;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class EnergyCellBlockEntity extends BlockEntity implements MilelioFaceConfigurable {
    /**
     * Capacity, max receive and max extract are all set to the block's capacity in the
     * constructor.
     */
    public final EnergyStorage energyStorage;
    /** One {@link MilelioIOMode} ordinal per face. */
    public final byte[] faceModes = MilelioFaceModes.newDefault();
    /**
     * Range 0..2: 0 ignores redstone, 1 enables output only with a neighbour signal, 2 only
     * without one.
     */
    private byte redstoneMode;
    private boolean autoOutput = true;
    /**
     * Starts at -1 and is replaced each tick by the value MilelioEnergySync.tick returns.
     */
    private int lastSyncedStep = -1;
    public float shownFraction;

    private final MilelioNeighborCaps<IEnergyStorage> neighbors = MilelioNeighborCaps.energy();
    /**
     * One lazily built view per Direction ordinal; null until that face is first asked for.
     */
    private final IEnergyStorage[] sideViews = new IEnergyStorage[6];

    public EnergyCellBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.ENERGY_CELL.get(), pos, state);
        int capacity = ((EnergyCellBlock) state.getBlock()).getCapacity();
        this.energyStorage = new EnergyStorage(capacity, capacity, capacity);
    }

    /** Two slots charge items from the cell, two discharge items into it. */
    public final MilelioBatteryHandler battery = new MilelioBatteryHandler(
            MilelioBatteryHandler.Mode.CHARGE, MilelioBatteryHandler.Mode.CHARGE,
            MilelioBatteryHandler.Mode.DISCHARGE, MilelioBatteryHandler.Mode.DISCHARGE) {
        // Any slot change marks the cell dirty so the items are saved.
        @Override protected void onContentsChanged(int slot) { EnergyCellBlockEntity.this.setChanged(); }
    };

    @Override public byte[] getFaceModes() { return faceModes; }

    @Override public void faceModesChanged() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Capabilities are invalidated so neighbours query energyFor again and notice faces
            // that became DISABLED or enabled.
            level.invalidateCapabilities(worldPosition);
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
            // Sends the block update so clients receive the new face modes through the update tag.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public byte getRedstoneMode() { return redstoneMode; }

    public void setRedstoneMode(byte mode) { this.redstoneMode = mode; setChanged(); }

    /**
     * Cycles 0 → 1 → 2 → 0.
     */
    public void cycleRedstoneMode() { setRedstoneMode((byte) ((redstoneMode + 1) % 3)); }

    /** Whether the cell pushes energy to its neighbours on its own. */
    public boolean isAutoOutput() { return autoOutput; }

    public void toggleAutoOutput() {
        autoOutput = !autoOutput;
        setChanged();
    }

    /** Reset every face to AUTO (reset button). */
    public void resetSides() {
        Arrays.fill(faceModes, (byte) MilelioIOMode.AUTO.ordinal());
        faceModesChanged();
    }

    public boolean outputActive() {
        // Mode 0, or no level yet, means output is always allowed.
        if (redstoneMode == 0 || level == null) return true;
        // Mode 1 needs a signal and mode 2 needs none; for example, mode 2 with a powered
        // neighbour gives false == false... no, gives true == false, so output is off.
        return level.hasNeighborSignal(worldPosition) == (redstoneMode == 1);
    }

    /** Null means "no energy access from this face". */
    public @Nullable IEnergyStorage energyFor(@Nullable Direction side) {
        // A null side gives direct, ungated access to the buffer.
        if (side == null) return energyStorage;
        MilelioIOMode mode = MilelioIOMode.values()[faceModes[side.ordinal()]];
        if (mode == MilelioIOMode.DISABLED) return null;
        int i = side.ordinal();
        // Views read the mode on every call, so a cached view stays correct after the face's mode
        // changes.
        if (sideViews[i] == null) sideViews[i] = new SideView(side);
        return sideViews[i];
    }

    /** Side-ported pipes insert (AUTO/INPUT) and extract (AUTO/OUTPUT, redstone-gated). */
    private class SideView extends MilelioEnergyGate {
        private final Direction side;

        SideView(Direction side) {
            super(EnergyCellBlockEntity.this.energyStorage);
            this.side = side;
        }

        private MilelioIOMode mode() {
            return MilelioIOMode.values()[faceModes[side.ordinal()]];
        }

        @Override protected boolean canInsert() {
            return mode() == MilelioIOMode.AUTO || mode() == MilelioIOMode.INPUT;
        }

        @Override protected boolean canExtractEnergy() {
            // Extraction through a face is also gated by the redstone mode; insertion is not.
            return (mode() == MilelioIOMode.AUTO || mode() == MilelioIOMode.OUTPUT) && outputActive();
        }
    }

    public void openMainMenu(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new EnergyCellMenu(id, inv, this),
                        getBlockState().getBlock().getName()),
                buf -> buf.writeBlockPos(worldPosition));
    }

    public void openConfigMenu(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new EnergyCellConfigMenu(id, inv, this),
                        getBlockState().getBlock().getName()),
                buf -> buf.writeBlockPos(worldPosition));
    }

    /** Move energy between the FE slots and the internal buffer, ~1% of capacity per tick. */
    private void tickBattery() {
        // About 1% of capacity, clamped to 1000..250000: 1,000,000 gives 10,000, 50,000 gives 1000
        // and 100,000,000 gives 250,000.
        int rate = Math.max(1000, Math.min(250_000, energyStorage.getMaxEnergyStored() / 100));
        boolean moved = false;
        for (int i = 0; i < battery.getSlots(); i++) {
            ItemStack stack = battery.getStackInSlot(i);
            if (stack.isEmpty()) continue;
            if (battery.mode(i) == MilelioBatteryHandler.Mode.CHARGE) {
                // CHARGE slots fill items from the buffer.
                moved |= MilelioBatteryUtil.chargeFrom(energyStorage, stack, rate) > 0;
            } else {
                // The drain is capped to the free space, so energy taken from the item always fits
                // when it is then received.
                int space = energyStorage.getMaxEnergyStored() - energyStorage.getEnergyStored();
                int drained = MilelioBatteryUtil.dischargeInto(stack, Math.min(rate, space));
                if (drained > 0) { energyStorage.receiveEnergy(drained, false); moved = true; }
            }
        }
        // The entity is marked dirty only when some slot actually moved energy.
        if (moved) setChanged();
    }

    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < battery.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), battery.getStackInSlot(i));
        }
    }

    public float getChargeFraction() {
        int max = energyStorage.getMaxEnergyStored();
        // A capacity of zero yields 0 instead of dividing by zero.
        return max <= 0 ? 0F : (float) energyStorage.getEnergyStored() / max;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyCellBlockEntity be) {
        be.tickBattery();
        // Pushing needs all three: auto-output on, energy in the buffer and redstone permitting
        // output.
        if (be.autoOutput && be.energyStorage.getEnergyStored() > 0 && be.outputActive()) {
            ServerLevel server = (ServerLevel) level;
            MilelioEnergyUtil.pushToNeighbors(server, pos, be.energyStorage, be.neighbors,
                    side -> {
                        byte mode = be.faceModes[side.ordinal()];
                        // Explicit OUTPUT ports always push; AUTO only towards consumers.
                        return mode == (byte) MilelioIOMode.OUTPUT.ordinal()
                                || (mode == (byte) MilelioIOMode.AUTO.ordinal()
                                && MilelioEnergyUtil.isConsumer(server, pos.relative(side),
                                        be.neighbors.get(server, pos, side)));
                    });
        }
        // Runs every tick, even when nothing was pushed.
        be.lastSyncedStep = MilelioEnergySync.tick(level, pos, state, be.energyStorage, be.lastSyncedStep);
    }

    /**
     * The update tag is the full save data, so clients get face modes, redstone mode and energy.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        energyStorage.serialize(tag.child("energy"));
        battery.serialize(tag.child("battery"));
        MilelioFaceModes.save(tag, faceModes);
        tag.putByte("redstone", redstoneMode);
        tag.putBoolean("autoOutput", autoOutput);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        // Missing keys leave the constructor's values in place.
        if (tag.child("energy").isPresent()) energyStorage.deserialize(tag.childOrEmpty("energy"));
        if (tag.child("battery").isPresent()) battery.deserialize(tag.childOrEmpty("battery"));
        MilelioFaceModes.load(tag, faceModes);
        // The defaults match the field initialisers: redstone mode 0 and auto-output on.
        redstoneMode = tag.getByteOr("redstone", (byte) 0);
        autoOutput = tag.getBooleanOr("autoOutput", true);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Battery items drop only on the server side.
        if (level != null && !level.isClientSide()) dropContents(level, pos);
    }
}
