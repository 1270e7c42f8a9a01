package com.milelio.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jetbrains.annotations.Nullable;

/**
 * Controller BE for the reactor multiblock. Each tick it boils water from the water tank into
 * steam at rate {@code rods * burnRate/100 * STEAM_PER_ROD}; whatever the water and free steam
 * space can't take heats the core instead. Otherwise the core settles toward
 * {@code 200 + 3*burnRate}.
 *
 * <p>Reaching {@link #SCRAM_TEMP} latches a scram; {@code SCRAMMED} clears only once the
 * temperature is below {@link #RESTART_TEMP} AND the operator manually re-activates. Fuel is
 * consumption-based ({@link #FUEL_PER_CELL} fuel-units per cell, scaled by rod throughput).
 */
public class ReactorBlockEntity extends BlockEntity implements MilelioMultiblock.Controller {
    /** Steam mB/t produced per fuel rod at 100% burn. */
    public static final int STEAM_PER_ROD = 200;

    /* ---- Thermal model ----
     * The core settles at 200 + 3*burnRate while water absorbs its heat; any steam demand the
     * tanks can't take adds 0.005 degrees per mB per tick and it climbs. */
    public static final int SCRAM_TEMP = 1000;
    /** After a SCRAM, re-activating is only permitted once core temperature is below this. */
    public static final int RESTART_TEMP = 400;
    /**
     * Upper bound on core temperature; the tick logic never reads it, so nothing clamps
     * temperature to this value.
     */
    public static final int MAX_TEMP = 1200;

    /** Base fuel-units to exhaust one fuel cell at full-throughput (burnRate 100, 1 rod). */
    public static final int FUEL_PER_CELL = 100_000;

    /**
     * Slots 0..FUEL_SLOTS-1 hold fuel cells; slot indices at and above FUEL_SLOTS hold depleted
     * cells. Every slot check in this class and the menu depends on that split.
     */
    public static final int FUEL_SLOTS = 3;
    public static final int WASTE_SLOTS = 3;

    /**
     * Status codes are plain ints so they can travel through the menu's synced data; the values
     * are compared directly, so renumbering changes what the screen shows.
     */
    public static final int OFF = 0;
    public static final int RUNNING = 1;
    public static final int NO_FUEL = 2;
    public static final int WASTE_FULL = 3;
    public static final int REDSTONE = 4;
    public static final int SCRAMMED = 5;
    public static final int NOT_FORMED = 6;
    public static final int NO_WATER = 7;

    private int size;
    private int rods;
    private boolean scanned;
    private List<BlockPos> ports = new ArrayList<>();

    /**
     * Kept as a double so the small per-tick steps (e.g. 0.005 per mB of overflow) accumulate;
     * getTemperature rounds it for display.
     */
    private double temperature = 20.0; // core temperature, 20 is ambient
    /**
     * Carries over past FUEL_PER_CELL: the surplus stays in the next cell's progress rather than
     * being discarded.
     */
    private double fuelProgress; // consumed fuel-units against current cell
    /** 0..100. Effective throughput is rods * burnRate/100. */
    private int burnRate = 100;
    private boolean active;
    /** Latched by AUTO-SCRAM; cleared only when temp < RESTART_TEMP and the user re-activates. */
    private boolean scrammed;
    /** 0 ignores redstone, 1 runs only with a signal, 2 runs only without one. */
    private int redstoneMode;
    /**
     * Starts NOT_FORMED until the first tick's structure scan sets the real state.
     */
    private int status = NOT_FORMED;
    private int lastSteam;

    private final MilelioNeighborCaps<IFluidHandler> fluidNeighbors = MilelioNeighborCaps.fluids();

    /** Water tank: water-only. */
    public final FluidTank water = new FluidTank(0, stack -> stack.is(Fluids.WATER)) {
        @Override
        protected void onContentsChanged() {
            ReactorBlockEntity.this.setChanged();
        }
    };

    /** Steam tank: steam-only. */
    public final FluidTank steam = new FluidTank(0, stack -> stack.is(MilelioFluids.STEAM.get())) {
        @Override
        protected void onContentsChanged() {
            ReactorBlockEntity.this.setChanged();
        }
    };

    /**
     * Water input (fill) + steam output (drain) via {@link MilelioTwoTankHandler}; gated off
     * while the structure is not formed.
     */
    private final IFluidHandler fluidHandler =
            new MilelioTwoTankHandler(water, steam, () -> size > 0);

    /**
     * Validation accepts fuel cells only in fuel slots, so waste slots are filled solely through
     * setStackInSlot in finishCell.
     */
    public final ItemStackHandler items = new ItemStackHandler(FUEL_SLOTS + WASTE_SLOTS) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot < FUEL_SLOTS && stack.is(MilelioItems.URANIUM_FUEL_CELL.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            ReactorBlockEntity.this.setChanged();
        }
    };

    /** Shell-port gate: fuel slots are insert-only, depleted cells are extract-only. */
    private final MilelioItemGate portItems = new MilelioItemGate(items) {
        // Ports may insert into any fuel slot; item type is still checked by isItemValid on the
        // wrapped handler.
        @Override
        protected boolean canInsert(int slot, ItemResource resource) {
            return slot < FUEL_SLOTS;
        }

        @Override
        protected boolean canExtract(int slot) {
            return slot >= FUEL_SLOTS;
        }
    };

    public ReactorBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.REACTOR.get(), pos, state);
    }

    public int getSize() {
        return size;
    }

    public int getRods() {
        return rods;
    }

    public int getTemperature() {
        return (int) Math.round(temperature);
    }

    public int getBurnRate() {
        return burnRate;
    }

    public boolean isActive() {
        return active;
    }

    public int getStatus() {
        return status;
    }

    public int getLastSteam() {
        return lastSteam;
    }

    public int getRedstoneMode() {
        return redstoneMode;
    }

    public int getFuelUsedPermille() {
        // Worked example: 25,000 of 100,000 units used gives 250 permille. Truncates toward zero.
        return (int) (1000.0 * fuelProgress / FUEL_PER_CELL);
    }

    public int tankCapacity() {
        // Example: 4 rods give 10000 + 4*5000 = 30000 mB per tank; an unformed structure has no
        // capacity.
        return size == 0
                ? 0
                : 10000 + rods * 5000;
    }

    /* ------------------------------------------------------------------ control */

    public void toggleActive() {
        if (active) {
            active = false;
        } else if (!scrammed || temperature < RESTART_TEMP) { // a scram stays latched until the core has cooled
            scrammed = false;
            active = true;
        }
        setChanged();
    }

    /** The Scram button: shut the reactor down. */
    public void scram() {
        // Only stops the reactor; unlike the auto-scram it does not latch, so toggling can restart
        // at once.
        active = false;
        setChanged();
    }

    /** Adjust the burn rate by {@code delta} percent, clamped to 0..100. */
    public void changeBurnRate(int delta) {
        burnRate = Math.max(0, Math.min(100, burnRate + delta));
        setChanged();
    }

    public void cycleRedstoneMode() {
        redstoneMode = (redstoneMode + 1) % 3;
        setChanged();
    }

    @Override  // MilelioMultiblock.Controller
    @Nullable
    public IFluidHandler portFluid() {
        return size > 0 ? fluidHandler : null;
    }

    @Override
    @Nullable
    public IItemHandler portItems() {
        return size > 0 ? portItems : null;
    }

    /** Unlink this controller from all of its ports. */
    public void unlinkPorts() {
        if (level != null) MilelioMultiblock.linkPorts(level, ports, List.of(), null);
        ports = new ArrayList<>();
    }

    /** Drop every inventory slot (called when the block breaks). */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < items.getSlots(); i++) {
            Containers.dropItemStack(
                    level, pos.getX(), pos.getY(), pos.getZ(), items.getStackInSlot(i));
        }
    }

    /* ------------------------------------------------------------------ multiblock */

    private void checkStructure(Level level, BlockPos origin, BlockState state) {
        scanned = true;
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        MilelioMultiblock.Result r = MilelioMultiblock.scan(
                level,
                origin,
                facing,
                s -> s.is(MilelioBlocks.REACTOR_CASING.get())
                        || s.is(MilelioBlocks.CONTAINMENT_GLASS.get()),
                s -> s.getBlock() instanceof MilelioPortBlock port
                        && port.kind() == MilelioPortBlock.Kind.REACTOR,
                s -> s.is(MilelioBlocks.FUEL_ROD.get()));

        // A scan with no rods counts as unformed, so rods is always at least 1 whenever size > 0.
        int newSize = r != null && r.parts() > 0 ? r.size() : 0;
        int newRods = newSize > 0 ? r.parts() : 0;
        List<BlockPos> newPorts = newSize > 0 ? r.ports() : List.of();
        // Ports are relinked on every scan, even unchanged ones, so ports added or removed from
        // the shell are picked up each second.
        MilelioMultiblock.linkPorts(level, ports, newPorts, newSize > 0 ? origin : null);
        ports = new ArrayList<>(newPorts);
        // Capabilities, tank capacities and the FORMED property are only touched when the shape
        // actually changed.
        if (newSize == size && newRods == rods) return;

        size = newSize;
        rods = newRods;
        resizeTanks();
        setChanged();
        // Port capabilities depend on size > 0, so cached handlers must be dropped after a
        // form/unform.
        level.invalidateCapabilities(origin);
        boolean formed = size > 0;
        if (state.getValue(AccumulatorControllerBlock.FORMED) != formed) {
            level.setBlock(
                    origin, state.setValue(AccumulatorControllerBlock.FORMED, formed), Block.UPDATE_ALL);
        }
    }

    private void resizeTanks() {
        for (FluidTank tank : new FluidTank[] {water, steam}) {
            tank.setCapacity(tankCapacity());
            // Shrinking the structure voids the fluid above the new capacity rather than keeping
            // an overfull tank.
            if (tank.getFluidAmount() > tank.getCapacity()) {
                tank.drain(
                        tank.getFluidAmount() - tank.getCapacity(), IFluidHandler.FluidAction.EXECUTE);
            }
        }
    }

    private boolean hasFuel() {
        for (int i = 0; i < FUEL_SLOTS; i++) {
            if (!items.getStackInSlot(i).isEmpty()) return true;
        }
        return false;
    }

    private boolean hasWasteRoom() {
        ItemStack depleted = new ItemStack(MilelioItems.DEPLETED_FUEL_CELL.get());
        for (int i = FUEL_SLOTS; i < FUEL_SLOTS + WASTE_SLOTS; i++) {
            ItemStack s = items.getStackInSlot(i);
            // Must match finishCell's placement rule, otherwise a cell could finish with nowhere
            // to go and the depleted item would be lost.
            if (s.isEmpty()
                    || (ItemStack.isSameItemSameComponents(s, depleted)
                            && s.getCount() < s.getMaxStackSize())) {
                return true;
            }
        }
        return false;
    }

    /** Consume 1 fuel cell from the input slot, produce 1 depleted cell into the waste slots. */
    private void finishCell() {
        for (int i = 0; i < FUEL_SLOTS; i++) {
            if (!items.getStackInSlot(i).isEmpty()) {
                // Takes from the first non-empty fuel slot only.
                items.extractItem(i, 1, false);
                break;
            }
        }
        ItemStack depleted = new ItemStack(MilelioItems.DEPLETED_FUEL_CELL.get());
        for (int i = FUEL_SLOTS; i < FUEL_SLOTS + WASTE_SLOTS && !depleted.isEmpty(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (s.isEmpty()) {
                items.setStackInSlot(i, depleted);
                depleted = ItemStack.EMPTY;
            } else if (ItemStack.isSameItemSameComponents(s, depleted)
                    && s.getCount() < s.getMaxStackSize()) {
                // Grows the stored stack and writes it back so onContentsChanged fires.
                s.grow(1);
                items.setStackInSlot(i, s);
                depleted = ItemStack.EMPTY;
            }
        }
    }

    /* ------------------------------------------------------------------ thermal model */

    /** One server tick: structure check, status, boiling, fuel burn and steam output. */
    public static void serverTick(
            Level level, BlockPos pos, BlockState state, ReactorBlockEntity be) {
        // Rescans on the first tick after load and every 20 game ticks after.
        if (!be.scanned || level.getGameTime() % 20 == 0) {
            be.checkStructure(level, pos, level.getBlockState(pos));
        }
        be.lastSteam = 0;

        if (be.size == 0) {
            be.status = NOT_FORMED;
            // cool toward ambient
            be.temperature += (20.0 - be.temperature) * 0.01;
            return;
        }

        boolean signal = level.hasNeighborSignal(pos);
        // Mode 1 needs signal true, mode 2 needs signal false; the boolean comparison covers both.
        boolean redstoneOk = be.redstoneMode == 0 || (be.redstoneMode == 1) == signal;
        // Order sets which status wins when several conditions hold; a scram overrides all others.
        if (be.scrammed) {
            be.status = SCRAMMED;
        } else if (!be.active) {
            be.status = OFF;
        } else if (!redstoneOk) {
            be.status = REDSTONE;
        } else if (!be.hasFuel()) {
            be.status = NO_FUEL;
        } else if (!be.hasWasteRoom()) {
            be.status = WASTE_FULL;
        } else {
            be.status = RUNNING;
        }

        if (be.status == RUNNING && be.burnRate > 0) {
            double burn = be.rods * be.burnRate / 100.0;
            // Example: 4 rods at 50% burn give burn 2.0 and demand 400 mB this tick.
            int demand = (int) Math.round(burn * STEAM_PER_ROD);
            // Limited by both water available and free steam space, so a full steam tank also
            // heats the core.
            int boiled = Math.min(demand, Math.min(be.water.getFluidAmount(), be.steam.getSpace()));
            if (boiled > 0) {
                be.water.drain(boiled, IFluidHandler.FluidAction.EXECUTE);
                be.steam.fill(
                        new FluidStack(MilelioFluids.STEAM.get(), boiled), IFluidHandler.FluidAction.EXECUTE);
            }
            be.lastSteam = boiled;

            int overflow = demand - boiled;
            if (overflow > 0) {
                // Example: 400 demand with 100 boiled adds 300*0.005 = 1.5 degrees this tick.
                be.temperature += overflow * 0.005; // no water to carry the heat
                // NO_WATER is shown only for an empty water tank; a full steam tank still reports
                // RUNNING while heating.
                if (be.water.getFluidAmount() == 0) be.status = NO_WATER;
            } else {
                double baseline = 200.0 + 3.0 * be.burnRate;
                // Moves 2% toward baseline; at burnRate 100 it settles at 500, below SCRAM_TEMP.
                be.temperature += (baseline - be.temperature) * 0.02;
            }

            // Fuel is used by demand, not by steam actually boiled, so it burns even while water
            // is missing.
            be.fuelProgress += burn;
            // At most one cell finishes per tick; burn is at most rods per tick, well below
            // FUEL_PER_CELL for ordinary rod counts.
            if (be.fuelProgress >= FUEL_PER_CELL) {
                be.fuelProgress -= FUEL_PER_CELL;
                be.finishCell();
            }

            // AUTO-SCRAM: trips in the same tick it crosses SCRAM_TEMP
            if (be.temperature >= SCRAM_TEMP) {
                be.scrammed = true;
                be.active = false;
                be.status = SCRAMMED;
                level.playSound(
                        null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1.0f, 0.6f);
            }
            be.setChanged();
        } else {
            // Also covers RUNNING with burnRate 0, so a zero rate cools the core.
            be.temperature += (20.0 - be.temperature) * 0.01;
        }

        ServerLevel server = (ServerLevel) level;
        // push steam out through the ports first, then to direct neighbours
        for (BlockPos port : be.ports) {
            // Ports are tried first; neighbours get whatever steam is left.
            if (be.steam.isEmpty()) break;
            if (level.getBlockEntity(port) instanceof MilelioPortBlockEntity portBe) {
                portBe.pushFluid(server, be.steam, be.steam.getFluidAmount());
            }
        }
        MilelioFluidUtil.pushToNeighbors(
                server, pos, be.steam, be.steam.getFluidAmount(), be.fluidNeighbors, s -> true);
    }

    /* ------------------------------------------------------------------ nbt / sync */

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        tag.putInt("size", size);
        tag.putInt("rods", rods);
        tag.putDouble("temperature", temperature);
        tag.putDouble("fuel", fuelProgress);
        tag.putInt("burnRate", burnRate);
        tag.putBoolean("active", active);
        tag.putBoolean("scrammed", scrammed);
        tag.putInt("redstone", redstoneMode);
        water.serialize(tag.child("water"));
        steam.serialize(tag.child("steam"));
        items.serialize(tag.child("items"));
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        size = tag.getIntOr("size", 0);
        rods = tag.getIntOr("rods", 0);
        temperature = tag.getDoubleOr("temperature", 20.0);
        fuelProgress = tag.getDoubleOr("fuel", 0.0);
        burnRate = tag.getIntOr("burnRate", 100);
        active = tag.getBooleanOr("active", false);
        scrammed = tag.getBooleanOr("scrammed", false);
        redstoneMode = tag.getIntOr("redstone", 0);
        // Capacities must be set from the loaded size and rods before the tanks deserialize, or
        // the stored fluid would not fit a zero capacity.
        resizeTanks();
        water.deserialize(tag.childOrEmpty("water"));
        steam.deserialize(tag.childOrEmpty("steam"));
        // Leaves items untouched when the tag has no items entry.
        if (tag.child("items").isPresent()) items.deserialize(tag.childOrEmpty("items"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Drops and unlinking run only server-side, so items are not duplicated on the client.
        if (level != null && !level.isClientSide()) {
            dropContents(level, pos);
            unlinkPorts();
        }
    }
}
