package com.milelio.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The Heat Generator: burns fuel from a 3-slot row to emit a steady
 * {@link #FE_PER_TICK} while fuel is burning. There is no input or output
 * slot. Fuel burns for 75% of its normal burn time; a lava bucket burns for
 * 2500 ticks.
 */
public class HeatGeneratorBlockEntity extends BlockEntity {
    /**
     * The buffer also caps each battery transfer in tickBattery, so raising it lets a discharge
     * fill more per tick up to the 2000 rate.
     */
    private static final int ENERGY_CAPACITY = 20_000;
    private static final int FE_PER_TICK = 40;

    /** Three side-by-side fuel slots. */
    public static final int FUEL_SLOTS = 3;

    public final GeneratorEnergyStorage energyStorage =
            new GeneratorEnergyStorage(ENERGY_CAPACITY, ENERGY_CAPACITY);

    public final ItemStackHandler inventory = new ItemStackHandler(FUEL_SLOTS) {
        // Only burnable items may be placed in the fuel row.
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Uses the generator's own burn time, so anything this block would not burn is refused
            // even if it is normally a fuel.
            return fuelTicks(stack, HeatGeneratorBlockEntity.this.level) > 0;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so slot changes are saved.
            HeatGeneratorBlockEntity.this.setChanged();
        }
    };

    public final MilelioBatteryHandler battery = new MilelioBatteryHandler(
            MilelioBatteryHandler.Mode.CHARGE, MilelioBatteryHandler.Mode.DISCHARGE) {
        @Override
        protected void onContentsChanged(int slot) {
            HeatGeneratorBlockEntity.this.setChanged();
        }
    };

    /** Ticks remaining on the currently loaded fuel item (0 = needs new fuel). */
    private int burnTimeRemaining;
    /** The full burn time of the currently loaded fuel item (for the GUI flame). */
    private int burnTimeTotal;
    /** Ticks the LIT state stays on after burning stops. */
    private int litTicks;

    public int getBurnTimeRemaining() {
        return burnTimeRemaining;
    }

    public int getBurnTimeTotal() {
        return burnTimeTotal;
    }

    public int getFePerTick() {
        return FE_PER_TICK;
    }

    /**
     * Runs before the burn step each server tick, so FE drawn from a discharge battery uses up
     * buffer space the fuel would otherwise fill.
     */
    private void tickBattery() {
        int rate = 2000;
        boolean changed = false;

        if (MilelioBatteryUtil.chargeFrom(energyStorage, battery.getStackInSlot(0), rate) > 0) {
            changed = true;
        }

        // Discharge is limited to free space so energy pulled from the battery is never lost; with
        // 19,500 stored only 500 is taken.
        int space = energyStorage.getMaxEnergyStored() - energyStorage.getEnergyStored();
        int limit = Math.min(rate, space);
        int withdrawn = MilelioBatteryUtil.dischargeInto(battery.getStackInSlot(1), limit);
        if (withdrawn > 0) {
            energyStorage.generate(withdrawn);
            changed = true;
        }

        if (changed) {
            setChanged();
        }
    }

    /** Drops the held fuel and battery items. */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(i));
        }
        for (int i = 0; i < battery.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), battery.getStackInSlot(i));
        }
    }

    public HeatGeneratorBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(MilelioBlockEntityTypes.HEAT_GENERATOR.get(), worldPosition, blockState);
    }

    /** Whether a fuel item is currently being burned. */
    public boolean isBurning() {
        return burnTimeRemaining > 0;
    }

    /**
     * The generator's fuel burn time: the normal burn time at 75%, except a
     * lava bucket, which burns for a fixed 2500 ticks.
     */
    public static int fuelTicks(ItemStack stack, Level level) {
        if (stack.isEmpty()) {
            return 0;
        }
        if (stack.is(Items.LAVA_BUCKET)) {
            return 2500; // 100,000 FE at 40 FE/t
        }
        return MilelioFuel.burnTime(stack, level) * 3 / 4;
    }

    private final MilelioNeighborCaps<IEnergyStorage> neighbors = MilelioNeighborCaps.energy();

    public static void serverTick(Level level, BlockPos pos, BlockState state, HeatGeneratorBlockEntity be) {
        // Keep the client gauge in step with the stored energy (see MilelioEnergySync).
        be.lastSyncedStep = MilelioEnergySync.tick(level, pos, state, be.energyStorage, be.lastSyncedStep);

        be.tickBattery();

        boolean changed = false;
        // Any redstone signal stops both refuelling and output, though burnTimeRemaining is kept
        // for when the signal clears.
        boolean canRun = !level.hasNeighborSignal(pos);

        // Consume a fuel item whenever the current one is spent and there's room for
        // more FE (so we don't eat fuel that would just overflow the buffer) AND a
        // redstone signal isn't shutting the burn off.
        if (canRun && be.burnTimeRemaining <= 0
                && be.energyStorage.getEnergyStored() < be.energyStorage.getMaxEnergyStored()) {
            for (int i = 0; i < FUEL_SLOTS; i++) {
                ItemStack fuel = be.inventory.getStackInSlot(i);
                int burn = fuelTicks(fuel, level);
                if (burn <= 0) {
                    continue;
                }
                // The remainder is read before extracting, since the slot may be empty afterwards.
                ItemStack remainder = MilelioFuel.remainder(fuel);
                be.inventory.extractItem(i, 1, false);
                // A bucket fuel ends as an empty bucket; put it back in its own slot
                // if that slot just emptied so the bucket isn't lost.
                if (!remainder.isEmpty() && be.inventory.getStackInSlot(i).isEmpty()) {
                    be.inventory.setStackInSlot(i, remainder);
                }
                be.burnTimeRemaining = burn;
                be.burnTimeTotal = burn;
                changed = true;
                break; // one fuel item per refuel
            }
        }

        // Emit FE for the current tick of the loaded fuel item.
        int space = be.energyStorage.getMaxEnergyStored() - be.energyStorage.getEnergyStored();
        // Burn time only counts down while FE is actually produced, so a full buffer pauses the
        // fuel instead of wasting it; the last tick may add less than 40.
        if (canRun && be.burnTimeRemaining > 0 && space > 0) {
            be.energyStorage.generate(Math.min(FE_PER_TICK, space));
            be.burnTimeRemaining--;
            changed = true;
        }

        // Keep the LIT state on for a short tail after the fuel runs out.
        if (canRun && be.burnTimeRemaining > 0) {
            // The lit tail lasts 40 ticks after burning ends or redstone stops it, which avoids
            // toggling the block state between fuel items.
            be.litTicks = 40;
        } else if (be.litTicks > 0) {
            be.litTicks--;
        }
        boolean lit = be.litTicks > 0;
        if (state.getValue(BlockStateProperties.LIT) != lit) {
            // UPDATE_ALL updates neighbours and sends the change to clients.
            level.setBlock(pos, state.setValue(BlockStateProperties.LIT, lit), Block.UPDATE_ALL);
        }

        // Push FE out to neighbours on every side.
        MilelioEnergyUtil.pushToNeighbors((ServerLevel) level, pos, be.energyStorage, be.neighbors, dir -> true);

        if (changed) {
            be.setChanged();
        }
    }

    /** Last energy step synced to the client (see {@link MilelioEnergySync}). */
    private int lastSyncedStep = -1;

    // ---------------- Persistence ----------------

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        energyStorage.serialize(tag.child("energy"));
        inventory.serialize(tag.child("inventory"));
        battery.serialize(tag.child("battery"));
        // litTicks is not saved; after a reload LIT is recomputed from the burn state within one
        // tick.
        tag.putInt("burnTime", burnTimeRemaining);
        tag.putInt("burnTotal", burnTimeTotal);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        if (tag.child("energy").isPresent()) {
            energyStorage.deserialize(tag.childOrEmpty("energy"));
        }
        if (tag.child("inventory").isPresent()) {
            inventory.deserialize(tag.childOrEmpty("inventory"));
            // A save with fewer fuel slots is grown to the full row, keeping the
            // first slot's stack.
            if (inventory.getSlots() < FUEL_SLOTS) {
                // Slots after the first are discarded when growing a smaller saved inventory.
                ItemStack kept = inventory.getSlots() > 0 ? inventory.getStackInSlot(0).copy() : ItemStack.EMPTY;
                inventory.setSize(FUEL_SLOTS);
                inventory.setStackInSlot(0, kept);
            }
        }
        if (tag.child("battery").isPresent()) {
            battery.deserialize(tag.childOrEmpty("battery"));
        }
        burnTimeRemaining = tag.getIntOr("burnTime", 0);
        // Without a saved total, treat the loaded remainder as the max so the
        // flame still renders sensibly.
        burnTimeTotal = Math.max(burnTimeRemaining, tag.getIntOr("burnTotal", 0));
    }

    // ---------------- Client sync ----------------

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full save data goes to the client, so burn times and inventory arrive with chunk
        // updates.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Drops only on the server, so removal does not duplicate items on the client.
        if (level != null && !level.isClientSide()) {
            dropContents(level, pos);
        }
    }
}
