/*
 * Stores energy for a multiblock whose size and cell count come from a rescan every 20 game ticks
 * on the server. Capacity, both transfer limits and the FORMED block state all follow from the
 * last scan result. serverTick drives the structure check and energy syncing through
 * MilelioEnergySync, and the step that call returns is kept between ticks. energy, size and cells
 * are saved and loaded with the block's data and sent to clients through the update tag and
 * packet, so the menu and screen read the same values.
 */
package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Accumulator controller. The structure is a cube of {@code SIZES}[i]³ behind
 * the controller whose walls must be casing and whose interior holds only
 * accumulator cells or air. The largest size that matches wins; the formed
 * state is mirrored onto the block.
 */
public class AccumulatorBlockEntity extends BlockEntity {
    /**
     * Capacity of a formed structure holding zero cells; an unformed one (size 0) reports capacity
     * 0 instead.
     */
    public static final int BASE_CAPACITY = 4_000_000;
    /** Capacity added by each internal cell. */
    public static final int CELL_CAPACITY = 16_000_000;
    /**
     * Per-tick limit given to the energy access for both directions while formed; while size is 0
     * both limits are 0.
     */
    public static final int TRANSFER = 50_000;
    /**
     * All odd, so each cube has one centre block and (n-1)/2 is an exact half-width.
     */
    private static final int[] SIZES = {7, 5, 3};

    private int energy;
    /**
     * 0 means unformed; otherwise it holds the SIZES entry whose scan last succeeded.
     */
    private int size;
    private int cells;
    /**
     * Starts at -1 before the first sync; afterwards it holds whatever MilelioEnergySync.tick last
     * returned.
     */
    private int lastSyncedStep = -1;

    /**
     * The lambdas read the live fields, so capacity and the transfer limits follow the latest scan
     * without rebuilding this object; the last argument is this entity's setChanged.
     */
    public final MilelioEnergyAccess energyStorage = new MilelioEnergyAccess(
            () -> energy, v -> energy = v, this::capacity,
            () -> size == 0 ? 0 : TRANSFER,
            () -> size == 0 ? 0 : TRANSFER,
            this::setChanged);

    public AccumulatorBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.ACCUMULATOR.get(), pos, state);
    }

    public int capacity() {
        // The sum is done in long and then clamped. A 7³ cube has a 5³ interior, so it holds at
        // most 125 cells: 4,000,000 + 125 × 16,000,000 = 2,004,000,000, which still fits in an
        // int.
        return size == 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, BASE_CAPACITY + (long) cells * CELL_CAPACITY);
    }

    public int getSize() {
        return size;
    }

    public int getCells() {
        return cells;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AccumulatorBlockEntity be) {
        // The structure scan runs once per 20 game ticks, while energy sync runs on every tick.
        if (level.getGameTime() % 20 == 0) be.checkStructure(level, pos, state);
        be.lastSyncedStep = MilelioEnergySync.tick(level, pos, state, be.energyStorage, be.lastSyncedStep);
    }

    private void checkStructure(Level level, BlockPos pos, BlockState state) {
        // Requires the block state to carry HORIZONTAL_FACING; the cube is built on the side
        // opposite that facing.
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        int newSize = 0;
        int newCells = 0;
        for (int n : SIZES) {
            int found = scan(level, pos, facing, n);
            if (found >= 0) {
                newSize = n;
                newCells = found;
                break;
            }
        }
        // State is written and clients are updated only when size or cell count changed; an
        // identical scan does nothing.
        if (newSize != size || newCells != cells) {
            size = newSize;
            cells = newCells;
            // Shrinking removes cells; never keep more energy than we can hold.
            if (size > 0) energy = Math.min(energy, capacity());
            setChanged();
            boolean formed = size > 0;
            // If FORMED flips, setBlock changes the state and triggers the update; otherwise
            // sendBlockUpdated alone pushes the new size and cells to clients through
            // getUpdatePacket.
            if (state.getValue(AccumulatorControllerBlock.FORMED) != formed) {
                level.setBlock(pos, state.setValue(AccumulatorControllerBlock.FORMED, formed), Block.UPDATE_ALL);
            } else {
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            }
        }
    }

    /** Returns the cell count for a valid cube of size n behind the controller, or -1. */
    private static int scan(Level level, BlockPos pos, Direction facing, int n) {
        // For n = 7, half is 3 and the centre is 3 blocks behind, so the controller lies at the
        // middle of the cube's front wall.
        int half = (n - 1) / 2;
        // Centre of the cube: half blocks behind the controller, opposite its facing.
        BlockPos center = pos.relative(facing.getOpposite(), half);
        int found = 0;
        for (int dx = -half; dx <= half; dx++) {
            for (int dy = -half; dy <= half; dy++) {
                for (int dz = -half; dz <= half; dz++) {
                    BlockPos p = center.offset(dx, dy, dz);
                    // The controller occupies a wall position but is skipped, so it need not be
                    // casing.
                    if (p.equals(pos)) continue; // the controller itself
                    // An unloaded block fails this size outright rather than being read as air.
                    if (!level.isLoaded(p)) return -1;
                    BlockState s = level.getBlockState(p);
                    // A block is wall if any offset reaches ±half, which covers faces, edges and
                    // corners.
                    boolean wall = Math.abs(dx) == half || Math.abs(dy) == half || Math.abs(dz) == half;
                    if (wall) {
                        if (!s.is(MilelioBlocks.ACCUMULATOR_CASING.get())) return -1;
                    } else if (s.is(MilelioBlocks.ACCUMULATOR_CELL.get())) {
                        found++;
                    } else if (!s.isAir()) {
                        return -1;
                    }
                }
            }
        }
        // For n = 3 the interior is a single block, so the result is 0 or 1.
        return found;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved data, including energy, size and cells, serves as the client update tag.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        tag.putInt("energy", energy);
        tag.putInt("size", size);
        tag.putInt("cells", cells);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        // Missing keys read as 0, which loads as unformed with no energy.
        energy = tag.getIntOr("energy", 0);
        size = tag.getIntOr("size", 0);
        cells = tag.getIntOr("cells", 0);
    }
}
