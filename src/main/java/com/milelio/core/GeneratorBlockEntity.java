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
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Stores generated RF in a buffer, pushes it to neighbours and charges/discharges battery items.
 */
public class GeneratorBlockEntity extends BlockEntity {
    public final GeneratorEnergyStorage energyStorage;

    public GeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.GENERATOR.get(), pos, state);
        int base = ((GeneratorBlock) state.getBlock()).getBaseGenerationPerTick();
        // Buffer holds 200 ticks of base output and moves 4x base per tick; base 20 gives 4000
        // capacity and 80 per tick.
        this.energyStorage = new GeneratorEnergyStorage(base * 200, base * 4);
    }

    // --- Battery I/O: slot 0 is charged from the buffer, slot 1 is discharged into it.
    public final MilelioBatteryHandler battery = new MilelioBatteryHandler(
            MilelioBatteryHandler.Mode.CHARGE, MilelioBatteryHandler.Mode.DISCHARGE) {
        @Override
        protected void onContentsChanged(int slot) {
            GeneratorBlockEntity.this.setChanged();
        }
    };

    private void tickBattery(int rate) {
        // Charge slot 0 first, so energy leaving for the item is taken before slot 1 refills the
        // buffer.
        boolean changed = MilelioBatteryUtil.chargeFrom(this.energyStorage, this.battery.getStackInSlot(0), rate) > 0;
        // Discharge only as much as the buffer has room for.
        int room = this.energyStorage.getMaxEnergyStored() - this.energyStorage.getEnergyStored();
        int drained = MilelioBatteryUtil.dischargeInto(this.battery.getStackInSlot(1), Math.min(rate, room));
        if (drained > 0) {
            this.energyStorage.generate(drained);
            changed = true;
        }
        if (changed) {
            this.setChanged();
        }
    }

    /** Drop whatever is in the battery slots when the block is destroyed. */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < this.battery.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), this.battery.getStackInSlot(i));
        }
    }

    private final MilelioNeighborCaps<IEnergyStorage> neighbors = MilelioNeighborCaps.energy();
    /** Output (RF/t) of the last recompute; clients are updated only when it changes.
     * -1 = not computed yet. */
    private int cachedOutput = -1;

    public int getCachedOutput() {
        // Hides the -1 "not computed" sentinel from callers.
        return Math.max(0, this.cachedOutput);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GeneratorBlockEntity be) {
        ServerLevel server = (ServerLevel) level;
        GeneratorBlock block = (GeneratorBlock) state.getBlock();
        // Result is kept and handed back on the next tick, so the sync helper can tell whether a
        // client update is needed.
        be.lastSyncedStep = MilelioEnergySync.tick(level, pos, state, be.energyStorage, be.lastSyncedStep);
        // Battery slots run at 4x the base generation rate
        be.tickBattery(block.getBaseGenerationPerTick() * 4);
        // Recompute output every 20 ticks, and always when it hasn't been computed yet
        if (be.cachedOutput < 0 || level.getGameTime() % 20 == 0) {
            int output = currentOutput(level, pos, state);
            if (output != be.cachedOutput) {
                be.cachedOutput = output;
                // UPDATE_ALL notifies neighbours and sends the new output to clients through
                // getUpdateTag.
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            }
        }
        if (be.cachedOutput > 0) {
            be.energyStorage.generate(be.cachedOutput);
        }
        MilelioEnergyUtil.pushToNeighbors(server, pos, be.energyStorage, be.neighbors, side -> GeneratorBlock.isConnectionSide(state, side));
    }

    @Nullable
    public IEnergyStorage getEnergyStorageForSide(@Nullable Direction side) {
        // A null side is a side-less query and always gets the storage.
        return (side == null || GeneratorBlock.isConnectionSide(getBlockState(), side)) ? this.energyStorage : null;
    }

    /** Why a generator isn't generating: 0 active, 1 redstone, 2 no sky, 3 not daytime (solar only).
     * Used by the menu status line. */
    public static int statusCode(Level level, BlockPos pos, BlockState state) {
        GeneratorBlock block = (GeneratorBlock) state.getBlock();
        // Checked in the same order as the output rules, so the first reason found is the one
        // shown.
        if (level.hasNeighborSignal(pos)) return 1;
        if (!level.canSeeSky(pos.above())) return 2;
        if (block.getKind().isSolar() && !level.isBrightOutside()) return 3;
        return 0;
    }

    public static int currentOutput(Level level, BlockPos pos, BlockState state) {
        GeneratorBlock block = (GeneratorBlock) state.getBlock();
        if (level.hasNeighborSignal(pos)) return 0; // any redstone signal stops it
        return switch (block.getKind()) {
            case SOLAR -> solarOutput(level, pos, block.getBaseGenerationPerTick(), false);
            case TRACKER -> solarOutput(level, pos, block.getBaseGenerationPerTick(), true);
            case WIND -> windOutput(level, pos, block.getBaseGenerationPerTick());
        };
    }

    /** Needs sky and daylight. Fixed panels scale with the cosine of the sun angle (never below a
     * quarter); trackers skip that. Rain halves and thunder quarters the output. */
    private static int solarOutput(Level level, BlockPos pos, int base, boolean tracking) {
        if (!level.canSeeSky(pos.above()) || !level.isBrightOutside()) return 0;
        if (!tracking) {
            var attributes = level.environmentAttributes();
            double elevation = Math.max(0, Math.cos(
                    attributes.getValue(EnvironmentAttributes.SUN_ANGLE, pos) * 0.017453292F));
            // Sun angle is in degrees; 0.017453292 converts to radians. Overhead gives the full
            // base; at 60 degrees the factor is 0.25+0.375, so base 40 gives 25.
            base = (int) Math.round(base * (0.25 + 0.75 * elevation));
        }
        // Thunder is checked before rain because a thunderstorm also counts as raining.
        if (level.isThundering()) return base / 4;
        if (level.isRaining()) return base / 2;
        return base;
    }

    /** Wind output scaled by height within the world's build range and boosted by weather,
     * capped at the base rate. */
    private static int windOutput(Level level, BlockPos pos, int base) {
        if (!level.canSeeSky(pos.above())) return 0;
        int minY = level.getMinY();
        // Reduces to level.getHeight(); the minimum Y cancels out.
        int worldHeight = level.getMinY() + level.getHeight() - minY;
        double normalizedHeight = Math.clamp((double) (pos.getY() - minY) / worldHeight, 0.0, 1.0);
        // Ranges from 0.25 at the bottom of the world to 1.0 at the top.
        double multiplier = 0.25 + normalizedHeight * 0.75;
        if (level.isThundering()) {
            multiplier *= 1.3;
        } else if (level.isRaining()) {
            multiplier *= 1.15;
        }
        // Weather only helps below the top: at multiplier 0.8 thunder gives 1.04, capped to 1.0.
        return (int) Math.round(base * Math.min(1.0, multiplier));
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        this.energyStorage.serialize(tag.child("energy"));
        this.battery.serialize(tag.child("battery"));
        tag.putInt("output", this.cachedOutput);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        if (tag.child("energy").isPresent()) {
            this.energyStorage.deserialize(tag.childOrEmpty("energy"));
        }
        // Default -1 (not computed) makes the first tick recompute
        this.cachedOutput = tag.getIntOr("output", -1);
        if (tag.child("battery").isPresent()) {
            this.battery.deserialize(tag.childOrEmpty("battery"));
        }
    }

    private int lastSyncedStep = -1;

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Full save data goes to clients so they see the cached output and buffer.
        return this.saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Items drop only on the server, or they would be duplicated as client ghosts.
        if (this.level != null && !this.level.isClientSide()) {
            dropContents(this.level, pos);
        }
    }

}
