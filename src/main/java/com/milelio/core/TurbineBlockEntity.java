/*
 * Runs a multiblock steam turbine from its controller block and turns stored steam into FE. Each
 * server tick first rescans the structure: on the first tick, then every 20 game ticks. The scan
 * sets size, rotor count and linked ports, resizes the steam tank and flips the FORMED block
 * state. The tick then burns as much steam as the rotors, the tank and the free energy space
 * allow. It pushes FE to the linked ports and then to the controller's neighbours. Ports reach the
 * tank and the energy buffer through portFluid and portEnergy, which return null while the
 * structure is unformed.
 */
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

// Steam turbine controller: turns steam from its tank into FE at FE_PER_MB per mB.
public class TurbineBlockEntity extends BlockEntity implements MilelioMultiblock.Controller {
    /**
     * Steam each rotor adds to the per-tick flow cap, so 3 rotors allow 1,500 mB per tick.
     */
    public static final int STEAM_PER_ROTOR = 500;
    public static final int FE_PER_MB = 4;

    /**
     * Zero means unformed; both capacities, the port handlers and the tick's conversion step all
     * test it.
     */
    private int size;
    private int rotors;
    private int energy;
    /**
     * Steam used on the most recent tick, read by TurbineMenu through getLastFlow.
     */
    private int lastFlow;
    // IO ports linked into the current formation
    private List<BlockPos> ports = new ArrayList<>();

    /**
     * Handed to MilelioEnergySync.tick and replaced by its result each tick; it starts at -1.
     */
    private int lastSyncedStep = -1;
    // set after the first structure scan
    private boolean scanned;
    private final MilelioNeighborCaps<IEnergyStorage> energyNeighbors = MilelioNeighborCaps.energy();

    /**
     * Starts at zero capacity and is resized by checkStructure and loadAdditional; the filter
     * admits only steam.
     */
    public final FluidTank steam = new FluidTank(0, stack -> stack.is(MilelioFluids.STEAM.get())) {
        @Override
        protected void onContentsChanged() {
            TurbineBlockEntity.this.setChanged();
        }
    };
    /**
     * Port-facing view of the steam tank, built with a supplier that is true only while the
     * structure is formed.
     */
    private final IFluidHandler steamInput =
        new MilelioTwoTankHandler(steam, null, () -> size > 0);
    public final MilelioEnergyAccess energyStorage = new MilelioEnergyAccess(
        () -> energy, v -> energy = v, this::energyCapacity,
        () -> 0, () -> Integer.MAX_VALUE, this::setChanged);

    public TurbineBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.TURBINE.get(), pos, state);
    }

    public int getSize() {
        return size;
    }

    public int getRotors() {
        return rotors;
    }

    public int maxFlow() {
        return rotors * STEAM_PER_ROTOR;
    }

    public int getLastFlow() {
        return lastFlow;
    }

    public int energyCapacity() {
        // Two rotors give 1,200,000 FE; an unformed turbine holds no energy.
        return size == 0 ? 0 : 1_000_000 + rotors * 100_000;
    }

    private int steamCapacity() {
        // Two rotors give 16,000 mB of steam space.
        return size == 0 ? 0 : 8000 + rotors * 4000;
    }

    // turbine ports take steam in and give FE out
    @Override
    @Nullable
    public IFluidHandler portFluid() {
        return size > 0 ? steamInput : null;
    }

    @Override
    @Nullable
    public IEnergyStorage portEnergy() {
        return size > 0 ? energyStorage : null;
    }

    public void unlinkPorts() {
        // An empty new list and a null controller release every port linked so far.
        if (level != null) MilelioMultiblock.linkPorts(level, ports, List.of(), null);
        ports = new ArrayList<>();
    }

    private void checkStructure(Level level, BlockPos worldPosition, BlockState state) {
        scanned = true;
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        // shell of casing or glass, turbine ports, rotors inside
        MilelioMultiblock.Result result = MilelioMultiblock.scan(level, worldPosition, facing,
            s -> s.is(MilelioBlocks.TURBINE_CASING.get()) || s.is(MilelioBlocks.CONTAINMENT_GLASS.get()),
            s -> s.getBlock() instanceof MilelioPortBlock p && p.kind() == MilelioPortBlock.Kind.TURBINE,
            s -> s.is(MilelioBlocks.TURBINE_ROTOR.get()));
        // A null result, or one with no rotors, counts as unformed, so a complete shell with no
        // rotors still gives size 0.
        int newSize = result != null && result.parts() > 0 ? result.size() : 0;
        int newRotors = newSize > 0 ? result.parts() : 0;
        List<BlockPos> newPorts = newSize > 0 ? result.ports() : List.of();
        // Both old and new lists go in, so ports that left the formation are released and current
        // ones point at this controller, or at null when unformed.
        MilelioMultiblock.linkPorts(level, ports, newPorts, newSize > 0 ? worldPosition : null);
        ports = new ArrayList<>(newPorts);
        if (newSize != size || newRotors != rotors) {
            size = newSize;
            rotors = newRotors;
            steam.setCapacity(steamCapacity());
            // A smaller tank can hold less than is stored, so the excess is drained to keep the
            // amount within capacity.
            if (steam.getFluidAmount() > steam.getCapacity()) {
                steam.drain(steam.getFluidAmount() - steam.getCapacity(), IFluidHandler.FluidAction.EXECUTE);
            }
            setChanged();
            // portFluid and portEnergy answer differently once size changes, so cached capability
            // lookups at this position must be redone.
            level.invalidateCapabilities(worldPosition);
            boolean formed = size > 0;
            if (state.getValue(AccumulatorControllerBlock.FORMED) != formed) {
                // UPDATE_ALL updates the block and sends the change to clients.
                level.setBlock(worldPosition, state.setValue(AccumulatorControllerBlock.FORMED, formed), Block.UPDATE_ALL);
            }
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TurbineBlockEntity be) {
        // A new or freshly loaded controller scans at once; after that the structure is rechecked
        // every 20 game ticks, using the block state currently in the level.
        if (!be.scanned || level.getGameTime() % 20L == 0L) be.checkStructure(level, pos, level.getBlockState(pos));
        be.lastSyncedStep = MilelioEnergySync.tick(level, pos, state, be.energyStorage, be.lastSyncedStep);
        if (be.size == 0) {
            be.lastFlow = 0;
            return;
        }
        // Flow is the smallest of stored steam, the rotor cap and the free energy space in mB:
        // 5,000 mB stored, 3 rotors and 10 FE free give min(5000, min(1500, 2)) = 2, making 8 FE,
        // and the last 2 FE of space stays empty.
        int flow = Math.min(be.steam.getFluidAmount(),
            Math.min(be.maxFlow(), (be.energyCapacity() - be.energy) / FE_PER_MB));
        if (flow > 0) {
            be.steam.drain(flow, IFluidHandler.FluidAction.EXECUTE);
            be.energy += flow * FE_PER_MB;
            be.setChanged();
        }
        // When energy exceeds capacity, as after rotors are removed, the free space is negative,
        // so nothing is drained and the flow reads 0.
        be.lastFlow = Math.max(0, flow);
        // The cast relies on serverTick running only on a server level.
        ServerLevel server = (ServerLevel) level;
        // distribute FE to linked ports first
        for (BlockPos portPos : be.ports) {
            // Stops visiting ports once the buffer is empty.
            if (be.energy <= 0) break;
            if (level.getBlockEntity(portPos) instanceof MilelioPortBlockEntity port) {
                port.pushEnergy(server, be.energyStorage);
            }
        }
        // then push FE into the controller's neighbours
        MilelioEnergyUtil.pushToNeighbors(server, pos, be.energyStorage, be.energyNeighbors, dir -> true);
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        tag.putInt("size", size);
        tag.putInt("rotors", rotors);
        tag.putInt("energy", energy);
        steam.serialize(tag.child("steam"));
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        size = tag.getIntOr("size", 0);
        rotors = tag.getIntOr("rotors", 0);
        energy = tag.getIntOr("energy", 0);
        // Capacity comes from the loaded size and rotors before the tank is read, so the saved
        // amount fits; ports are not saved and return with the first scan.
        steam.setCapacity(steamCapacity());
        steam.deserialize(tag.childOrEmpty("steam"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the same fields saveAdditional writes.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Only the server unlinks, so ports stop referring to a controller that is being removed.
        if (level != null && !level.isClientSide()) unlinkPorts();
    }

}
