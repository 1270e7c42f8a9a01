/*
 * Runs a fuel-fired boiler one server tick at a time. When there is no redstone signal, at least
 * 50 of water and 50 of free steam space, it lights one fuel item if the burn timer is empty, then
 * moves 50 from the water tank into the steam tank and spends 4 fuel ticks. A 40-tick countdown
 * drives the block's LIT state, and steam is offered to neighbours every tick, whether or not the
 * boiler is boiling. Both tanks, the fuel slots and both burn counters are saved, and the whole
 * saved state is sent to clients.
 */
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
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * A fuel-fired boiler. It only boils when it has water and steam room
 * for a full conversion, and while fuel is burning it turns water into
 * steam at a fixed rate. A redstone signal pauses it.
 * <p>
 * The steam tank pushes to any fluid-handling neighbour, so a full
 * steam tank backs up and stops the boiler instead of overflowing.
 */
public class BoilerBlockEntity extends BlockEntity {

    /** Water consumed, and steam produced, per boiling tick. */
    public static final int STEAM_PER_TICK = 50;
    /** Fuel ticks consumed per boiling tick. */
    private static final int BURN_PER_TICK = 4;
    /**
     * Capacity of each tank, so a full water tank lasts 16,000 / 50 = 320 boiling ticks.
     */
    private static final int TANK = 16_000;
    public static final int FUEL_SLOTS = 3;

    /** Only water goes in. */
    public final FluidTank water = new FluidTank(TANK, stack -> stack.is(Fluids.WATER)) {
        // Marks the block entity dirty on every tank change so the new amount gets saved.
        @Override protected void onContentsChanged() { setChanged(); }
    };
    /** Only steam goes in. */
    public final FluidTank steam = new FluidTank(TANK, stack -> stack.is(MilelioFluids.STEAM.get())) {
        @Override protected void onContentsChanged() { setChanged(); }
    };
    public final IFluidHandler fluidHandler = new MilelioTwoTankHandler(water, steam, () -> true);

    public final ItemStackHandler inventory = new ItemStackHandler(FUEL_SLOTS) {
        // Anything with a fuel time goes in.
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            // Uses the same rule as the burn loop, so lava buckets and anything with a positive
            // burn time are accepted.
            return fuelTicks(stack, level) > 0;
        }
        @Override protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /** Neighbour handlers that steam is pushed into. */
    private final MilelioNeighborCaps<IFluidHandler> neighbors = MilelioNeighborCaps.fluids();

    /**
     * Fuel ticks left in the current item; it drops by 4 per boiling tick and is clamped at 0.
     */
    private int burnTimeRemaining;
    /**
     * Burn time of the last item lit, used as the full-scale value of the flame gauge; loading
     * keeps it at least burnTimeRemaining.
     */
    private int burnTimeTotal;
    /**
     * Reset to 40 on each boiling tick and counted down otherwise, so LIT stays on for 40 ticks
     * after boiling stops.
     */
    private int litTicks;
    /**
     * True only for a tick in which water was actually converted; serverTick clears it first on
     * every call.
     */
    private boolean boiling;

    public BoilerBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.BOILER.get(), pos, state);
    }

    /** Lava buckets burn for a fixed 4000 ticks; anything else uses its fuel time. */
    public static int fuelTicks(ItemStack stack, Level level) {
        if (stack.isEmpty()) return 0;
        // A lava bucket's 4,000 fuel ticks last 1,000 boiling ticks at 4 fuel ticks each.
        if (stack.is(Items.LAVA_BUCKET)) return 4_000;
        return MilelioFuel.burnTime(stack, level);
    }

    public int getBurnTimeRemaining() {
        return burnTimeRemaining;
    }

    public int getBurnTimeTotal() {
        return burnTimeTotal;
    }

    public boolean isBoiling() {
        return boiling;
    }

    public void dropContents(Level level, BlockPos pos) {
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(slot));
        }
    }

    private boolean canBoil() {
        // Needs a whole 50-step on both sides, so 30 water left, or only 40 steam space, stops
        // boiling instead of converting part of a step.
        return water.getFluidAmount() >= STEAM_PER_TICK
                && steam.getSpace() >= STEAM_PER_TICK;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BoilerBlockEntity be) {
        boolean paused = level.hasNeighborSignal(pos);
        be.boiling = false;

        if (!paused && be.canBoil()) {
            // New fuel is lit only once the previous item is spent and only while boiling is
            // possible, so no fuel is used while paused or backed up.
            if (be.burnTimeRemaining <= 0) {
                // Scans slots 0 to 2 in order and lights the first fuel found; the break limits
                // this to one item per tick.
                for (int slot = 0; slot < FUEL_SLOTS; slot++) {
                    ItemStack fuel = be.inventory.getStackInSlot(slot);
                    int ticks = fuelTicks(fuel, level);
                    if (ticks > 0) {
                        // The remainder is read before extraction because taking the last item
                        // leaves the slot empty.
                        ItemStack remainder = MilelioFuel.remainder(fuel);
                        be.inventory.extractItem(slot, 1, false);
                        // The remainder goes into the slot only when that slot is now empty.
                        if (!remainder.isEmpty() && be.inventory.getStackInSlot(slot).isEmpty()) {
                            be.inventory.setStackInSlot(slot, remainder);
                        }
                        be.burnTimeRemaining = ticks;
                        be.burnTimeTotal = ticks;
                        break;
                    }
                }
            }

            if (be.burnTimeRemaining > 0) {
                be.water.drain(STEAM_PER_TICK, IFluidHandler.FluidAction.EXECUTE);
                be.steam.fill(new FluidStack(MilelioFluids.STEAM.get(), STEAM_PER_TICK),
                        IFluidHandler.FluidAction.EXECUTE);
                // Clamped so a partial last step ends at 0, for example 6, then 2, then 0.
                be.burnTimeRemaining = Math.max(0, be.burnTimeRemaining - BURN_PER_TICK);
                be.boiling = true;
                be.setChanged();
            }
        }

        if (be.boiling) be.litTicks = 40;
        else if (be.litTicks > 0) be.litTicks--;
        boolean lit = be.litTicks > 0;
        // The block state is set only when LIT actually changes, not on every tick.
        if (state.getValue(BlockStateProperties.LIT) != lit) {
            level.setBlock(pos, state.setValue(BlockStateProperties.LIT, lit), Block.UPDATE_ALL);
        }

        // Push steam out to neighbouring fluid handlers.
        MilelioFluidUtil.pushToNeighbors((ServerLevel) level, pos, be.steam, 1_000, be.neighbors, side -> true);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        water.serialize(tag.child("water"));
        steam.serialize(tag.child("steam"));
        inventory.serialize(tag.child("inventory"));
        tag.putInt("burnTime", burnTimeRemaining);
        tag.putInt("burnTotal", burnTimeTotal);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        water.deserialize(tag.childOrEmpty("water"));
        steam.deserialize(tag.childOrEmpty("steam"));
        // When the tag has no inventory child, the current slot contents are left unchanged.
        if (tag.child("inventory").isPresent()) {
            inventory.deserialize(tag.childOrEmpty("inventory"));
        }
        burnTimeRemaining = tag.getIntOr("burnTime", 0);
        // Keeps the total at least the remainder, so the flame never shows more than full; a tag
        // with burnTime 800 and no burnTotal loads a total of 800.
        burnTimeTotal = Math.max(burnTimeRemaining, tag.getIntOr("burnTotal", 0));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Client sync carries the full saved state, including tanks, fuel and burn counters.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Items are dropped only on the server side.
        if (level != null && !level.isClientSide()) dropContents(level, pos);
    }
}
