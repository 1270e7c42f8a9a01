/*
 * Holds per-face IO modes and a cached six-bit mask of connected neighbors for conduit block
 * entities. Subclasses decide what counts as a cable and what counts as a capability connection.
 * refreshConnections rebuilds the masks when they are marked dirty or on a staggered 20-tick
 * cycle. When the masks change, it saves the block and sends a block update, so clients receive
 * the state through the update tag. The masks are saved but marked dirty on load, so they are
 * recomputed from the live level.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

// shared face config and connection cache for conduits.
public abstract class MilelioConduitBlockEntity extends BlockEntity implements MilelioFaceConfigurable {
    /**
     * Holds one byte per face, indexed by Direction.ordinal(), each storing a MilelioIOMode
     * ordinal. getFaceModes hands out this same array, so edits are saved and synced only after
     * faceModesChanged.
     */
    public final byte[] faceModes = MilelioFaceModes.newDefault();
    /**
     * Bit i is set when the neighbor in the direction with ordinal i is a cable or offers the
     * capability.
     */
    private byte connections;
    // subset of connections that are cables
    private byte cableLinks;
    /**
     * This starts true, so the first refresh always computes the masks.
     */
    private boolean connectionsDirty = true;

    protected MilelioConduitBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract boolean isCable(BlockState state);

    protected abstract boolean hasCapability(ServerLevel level, BlockPos pos, Direction side);

    public void markConnectionsDirty() {
        connectionsDirty = true;
    }

    // recompute which faces connect, when marked dirty or once every 20 ticks (staggered by position).
    protected void refreshConnections(ServerLevel level) {
        // Example: a position whose asLong floorMod 20 is 7 refreshes at game times 7, 27, 47 and
        // so on. floorMod keeps the remainder between 0 and 19 even for negative values.
        if (!connectionsDirty && level.getGameTime() % 20 != Math.floorMod(worldPosition.asLong(), 20)) {
            return;
        }
        connectionsDirty = false;
        byte conn = 0;
        byte cables = 0;
        for (Direction dir : Direction.values()) {
            BlockPos neighbor = worldPosition.relative(dir);
            // An unloaded neighbor is skipped, which leaves its bit clear, so an unloaded chunk
            // never reads as connected.
            if (!level.isLoaded(neighbor)) {
                continue;
            }
            // A cable neighbor takes priority over a capability, and hasCapability is not even
            // asked for that face.
            boolean cable = isCable(level.getBlockState(neighbor));
            if (cable) {
                // Directions run DOWN, UP, NORTH, SOUTH, WEST, EAST. For example, a cable to the
                // north (ordinal 2) sets bit 0b000100 in both masks.
                cables |= (byte) (1 << dir.ordinal());
                conn |= (byte) (1 << dir.ordinal());
            } else if (hasCapability(level, worldPosition, dir)) {
                conn |= (byte) (1 << dir.ordinal());
            }
        }
        // The block is saved and updated only on a real change, so the periodic recheck does not
        // send a packet every 20 ticks.
        if (conn != connections || cables != cableLinks) {
            connections = conn;
            cableLinks = cables;
            // The subclass hook runs before setChanged and sendBlockUpdated, so any state it
            // changes is included in the update that follows.
            onConnectionsChanged();
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    protected void onConnectionsChanged() {
    }

    // true when this face has a connection and is not disabled.
    public boolean isConnected(Direction dir) {
        // A DISABLED face reports not connected even when a neighbor is present. Use hasNeighbor
        // to ignore the face mode.
        return (connections >> dir.ordinal() & 1) != 0
                && faceModes[dir.ordinal()] != (byte) MilelioIOMode.DISABLED.ordinal();
    }

    public boolean isCableLink(Direction dir) {
        // Unlike isConnected, this ignores the face mode.
        return (cableLinks >> dir.ordinal() & 1) != 0;
    }

    public boolean hasNeighbor(Direction dir) {
        return (connections >> dir.ordinal() & 1) != 0;
    }

    // plate style per face: 1 for input, 2 for output, 0 otherwise.
    public int plugStyle(Direction side) {
        // For example, an INPUT face gives 1, an OUTPUT face gives 2, and DISABLED or any other
        // mode gives 0.
        byte mode = faceModes[side.ordinal()];
        return mode == (byte) MilelioIOMode.INPUT.ordinal() ? 1
                : mode == (byte) MilelioIOMode.OUTPUT.ordinal() ? 2 : 0;
    }

    @Override
    public byte[] getFaceModes() {
        return faceModes;
    }

    @Override
    public byte getRedstoneMode() {
        // Conduits have no redstone control, so this always reports 0 and the setter ignores its
        // argument.
        return 0;
    }

    @Override
    public void setRedstoneMode(byte mode) {
    }

    @Override
    public void faceModesChanged() {
        setChanged();
        // level can be null before the block entity is placed in a world, so the client sync is
        // skipped in that case.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive the face modes and both
        // connection masks.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        MilelioFaceModes.save(tag, faceModes);
        tag.putByte("connections", connections);
        tag.putByte("cableLinks", cableLinks);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        MilelioFaceModes.load(tag, faceModes);
        // Missing keys default to 0, meaning no connections, until the forced refresh recomputes
        // them.
        connections = tag.getByteOr("connections", (byte) 0);
        cableLinks = tag.getByteOr("cableLinks", (byte) 0);
        // derived data - recompute against the live level on the next refresh
        connectionsDirty = true;
    }
}
