package com.milelio.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Machine skeleton shared by every lane machine.
 *
 * A machine has a number of independent lanes; the lane count comes from the block
 * (see {@link MilelioLaneBlock}).
 * {@link #serverTick(Level, BlockPos, BlockState, MilelioLaneMachine)} reads a lane's input
 * stacks, delegates to {@link #computeResult(Level, ItemStack[])}, draws energy from one shared
 * internal pool, and writes output back into the lane's output slot when that output has room.
 *
 * Subclasses supply how an input combination resolves to a result.
 */
public abstract class MilelioLaneMachine extends BlockEntity implements MilelioFaceConfigurable, MilelioItemFilter {

    /**
     * Largest lane count a machine may have.
     */
    public static final int MAX_LANES = 7;

    public final MilelioMachineEnergy energyStorage;
    /**
     * Slot layout: the first {@code lanes * inputsPerLane} slots are the lane inputs, slot
     * {@code inputsPerLane * lanes + lane} is that lane's output.
     */
    public final ItemStackHandler inventory;

    /**
     * Upgrade chips. Not exposed through the sided item handler, so automation cannot pull an
     * upgrade out of the machine.
     */
    public final MilelioUpgradeHandler upgrades = new MilelioUpgradeHandler();
    public final int lanes;
    private final int inputsPerLane;
    /**
     * Resolved operating state shown on the waila badge: 0 idle (no work), 1 running,
     * 2 starved for energy, 3 locked by redstone, 4 output full. Derived purely from tick
     * outcomes; has NO effect on processing.
     */
    private int status;
    /**
     * FE drawn this tick (0 when nothing processed).
     */
    private int usage;
    /**
     * Ticks left to keep the "lit" state showing after the last working tick, so the block does
     * not flicker between lanes finishing.
     */
    private int litTicks;

    private static final int LIT_HOLD = 40;

    /**
     * Filter entries. With the filter enabled, an input must match the item of any non-empty
     * entry.
     */
    private final ItemStack[] filter = { ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
            ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
            ItemStack.EMPTY, ItemStack.EMPTY };
    private boolean filterEnabled;

    private final MilelioNeighborCaps<IItemHandler> neighbors = MilelioNeighborCaps.items();

    /**
     * Reused per-lane arrays holding the lane's input stacks as read each tick.
     */
    private final ItemStack[][] laneInputs = new ItemStack[MAX_LANES][];

    /**
     * Server-side automation policy. Auto-sort re-levels the inputs across lanes; auto-eject
     * pushes finished results out and pulls inputs in.
     */
    private boolean autoSort;
    private boolean autoEject = true;

    /**
     * Per-face item behavior (disabled/input/output/auto), indexed by Direction ordinal.
     */
    private final byte[] faceModes = MilelioFaceModes.newDefault();
    private final byte[] energyModes = MilelioFaceModes.newDefault();
    private final MilelioSidedItemHandler[] sidedHandlers = new MilelioSidedItemHandler[6];

    /**
     * Upper bound on the items {@link #pullInputs} moves in per automation cycle.
     */
    private static final int PULL_PER_CYCLE = 16;

    /**
     * Redstone behavior: mode 0 stops the machine while it receives a redstone signal.
     */
    private byte redstoneMode;

    private final float[] progress = new float[MAX_LANES];
    private final ItemStack[][] cachedInputs; // by (lane, inputIndex)
    private final ItemStack[] cachedResults = new ItemStack[MAX_LANES];
    /**
     * Single-input machines accept whatever items have a recipe. The answer for the last item
     * checked is remembered so the recipe is not re-resolved for an unchanged item.
     */
    private Item processCheckItem;

    private boolean processCheckResult;

    protected MilelioLaneMachine(BlockEntityType<?> type, BlockPos pos, BlockState state,
            int energyCapacity, int inputsPerLane) {
        super(type, pos, state);
        this.lanes = ((MilelioLaneBlock) state.getBlock()).lanes();
        this.inputsPerLane = inputsPerLane;
        this.energyStorage = new MilelioMachineEnergy(energyCapacity, energyCapacity);
        this.inventory = new ItemStackHandler(lanes * inputsPerLane + lanes) {
            @Override
            protected void onContentsChanged(int slot) {
                MilelioLaneMachine.this.setChanged();
            }
        };
        this.cachedInputs = new ItemStack[MAX_LANES][inputsPerLane];
    }

    /**
     * The machine's one distinguishing behavior.
     *
     * The returned stack is cached per lane and must never be mutated.
     */
    protected abstract ItemStack computeResult(Level level, ItemStack[] inputs);

    protected abstract int ticksPerOperation();

    protected abstract int energyPerTick();

    /** Opens this machine's main menu on the server. */
    @Override
    public void openMainMenu(ServerPlayer player) {
        BlockPos pos = getBlockPos();
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) -> new MilelioLaneMenu(id, inv, this), getBlockState().getBlock().getName()),
                buf -> buf.writeBlockPos(pos));
    }

    /**
     * Sound played while this machine processes. Subclasses override with the sound that fits the
     * actual machine.
     */
    protected SoundEvent workSound() {
        return SoundEvents.BLASTFURNACE_FIRE_CRACKLE;
    }

    public int inputsPerLane() {
        return inputsPerLane;
    }

    public int inputSlot(int lane, int k) {
        return lane * inputsPerLane + k;
    }

    public int outputSlot(int lane) {
        return lanes * inputsPerLane + lane;
    }

    public boolean isInputSlot(int slot) {
        return slot < lanes * inputsPerLane;
    }

    public boolean isOutputSlot(int slot) {
        return slot >= lanes * inputsPerLane;
    }

    /** Face-aware item access - one cached facade per side. */
    public MilelioSidedItemHandler createSidedHandler(Direction side) {
        int i = side.ordinal();
        if (sidedHandlers[i] == null) {
            sidedHandlers[i] = new MilelioSidedItemHandler(
                    inventory, faceModes, i, this::isInputSlot, this::isOutputSlot,
                    s -> acceptsInput(s) && canProcess(level, s));
        }
        return sidedHandlers[i];
    }

    /** Face-aware energy access; {@code null} on a disabled face. */
    public MilelioMachineEnergy energyFor(Direction side) {
        // A null side means internal access with no face, and it always gets the storage.
        return (side == null || energyModes[side.ordinal()] != MilelioIOMode.DISABLED.ordinal())
                ? energyStorage
                : null;
    }

    public byte[] getEnergyModes() {
        return energyModes;
    }

    public void cycleEnergyMode(Direction side) {
        int idx = side.ordinal();
        // Two states for energy - a pipe either works or it is dark
        energyModes[idx] = (byte) (energyModes[idx] == MilelioIOMode.DISABLED.ordinal()
                ? MilelioIOMode.AUTO.ordinal()
                : MilelioIOMode.DISABLED.ordinal());
        faceModesChanged();
    }

    /**
     * Whether this machine will process the given stack at all. Single-input machines are gated by
     * recipe membership; multi-input machines accept by slot (see {@link #isInputSlot(int)}).
     */
    protected boolean canProcess(Level level, ItemStack stack) {
        // Multi-input machines, and calls made before a level exists, accept any stack here. The
        // slot rules in the sided handler decide what goes where.
        if (inputsPerLane != 1 || level == null) {
            return true;
        }
        // Only the last item checked is remembered. Switching back and forth between two items
        // resolves the recipe again on every call. Checking uses a copy with a count of 1, so the
        // caller's stack is left as it is.
        if (stack.getItem() != processCheckItem) {
            processCheckItem = stack.getItem();
            processCheckResult = !computeResult(level, new ItemStack[] { stack.copyWithCount(1) }).isEmpty();
        }
        return processCheckResult;
    }

    /**
     * Whether an AUTO face may push into the neighbour on this side: into a hopper only when it
     * does not point at us, and never into an item conduit or another lane machine.
     */
    private static boolean ejectsInto(Level level, BlockPos pos, Direction dir) {
        BlockPos at = pos.relative(dir);
        BlockState state = level.getBlockState(at);
        if (state.getBlock() instanceof HopperBlock) {
            // A hopper is fed only when it does not face back into this machine. That stops items
            // bouncing back and forth between the two.
            return state.getValue(HopperBlock.FACING) != dir.getOpposite();
        }
        BlockEntity be = level.getBlockEntity(at);
        // Conduits and other lane machines are left out of AUTO pushing. OUTPUT faces still push
        // into them.
        return !(be instanceof ItemConduitBlockEntity) && !(be instanceof MilelioLaneMachine);
    }

    /** 0-100 progress of one lane (capped at 100 - an upgrade heap can finish in a single tick). */
    public int getProgressPercent(int lane) {
        // progress can go past ticksPerOperation within a single tick, so the percentage is
        // capped.
        return Math.min(100, Math.round(100f * progress[lane] / ticksPerOperation()));
    }

    /** Overall progress: the most advanced lane, for the status bar. */
    public int getProgressPercent() {
        int best = 0;
        for (int lane = 0; lane < lanes; lane++) {
            best = Math.max(best, getProgressPercent(lane));
        }
        return best;
    }

    // #region capabilities

    /** Per-face item modes, indexed by Direction ordinal. */
    @Override
    public byte[] getFaceModes() {
        return faceModes;
    }

    @Override
    public void faceModesChanged() {
        setChanged();
        // Capability invalidation and neighbour updates happen only on the server.
        if (level != null && !level.isClientSide()) {
            // Neighbours cache the capabilities, so they need telling that the faces changed
            level.invalidateCapabilities(worldPosition);
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public byte getRedstoneMode() {
        return redstoneMode;
    }

    @Override
    public void setRedstoneMode(byte mode) {
        this.redstoneMode = mode;
        setChanged();
    }

    /** @see #status */
    public int getStatus() {
        return status;
    }


    /** FE drawn this tick. */
    public int getUsage() {
        return usage;
    }

    // #endregion capabilities

    // #region filter + pipeline automation

    /** One filter entry (see {@link #filter}); empty when unused. */
    @Override
    public ItemStack getFilter(int index) {
        return filter[index];
    }

    @Override
    public void setFilter(int index, ItemStack stack) {
        filter[index] = stack;
        setChanged();
    }

    @Override
    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    @Override
    public void toggleFilter() {
        filterEnabled = !filterEnabled;
        setChanged();
    }

    /**
     * True when {@code stack} is accepted into a lane: the filter is off, every entry is empty, or
     * the stack's item matches any entry's item (components are ignored).
     */
    public boolean acceptsInput(ItemStack stack) {
        if (!filterEnabled) {
            return true;
        }
        boolean any = false;
        for (ItemStack f : filter) {
            if (!f.isEmpty()) {
                any = true;
                if (ItemStack.isSameItem(f, stack)) {
                    return true;
                }
            }
        }
        // With every entry empty the filter filters nothing
        return !any;
    }

    public boolean isAutoSort() {
        return autoSort;
    }

    public boolean isAutoEject() {
        return autoEject;
    }

    public void toggleAutoSort() {
        autoSort = !autoSort;
        setChanged();
    }

    public void toggleAutoEject() {
        autoEject = !autoEject;
        setChanged();
    }

    public void openConfigMenu(ServerPlayer player) {
        BlockPos pos = getBlockPos();
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) -> new MilelioFaceConfigMenu(id, inv, this),
                        getBlockState().getBlock().getName()),
                buf -> buf.writeBlockPos(pos));
    }

    /**
     * Spills everything the machine holds - inputs, results and upgrades alike - into the world.
     */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.dropItemStack(
                    level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(i));
        }
        for (int i = 0; i < upgrades.getSlots(); i++) {
            Containers.dropItemStack(
                    level, pos.getX(), pos.getY(), pos.getZ(), upgrades.getStackInSlot(i));
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MilelioLaneMachine be) {
        // Energy sync runs every tick, even while the machine is locked by redstone.
        be.lastSyncedStep = MilelioEnergySync.tick(level, pos, state, be.energyStorage, be.lastSyncedStep);
        long now = level.getGameTime();
        // Auto-sort runs every 4 game ticks. Eject and pull run every 8 ticks, and eject goes
        // first so that output slots are freed up before new inputs come in.
        if (be.autoSort && now % 4L == 0L) {
            be.balanceInputs();
        }
        if (be.autoEject && now % 8L == 0L) {
            be.ejectOutputs(level, pos);
            be.pullInputs(level, pos);
        }

        // Mode 0 with a redstone signal returns before the lane loop. Progress stays as it is, but
        // no energy is drawn and the lit state is cleared straight away.
        if (be.redstoneMode == 0 && level.hasNeighborSignal(pos)) {
            // Fully locked - already-accumulated progress is kept
            be.status = 3;
            be.usage = 0;
            be.litTicks = 0;
            if (state.getValue(BlockStateProperties.LIT)) {
                level.setBlock(pos, state.setValue(BlockStateProperties.LIT, false), Block.UPDATE_ALL);
            }
            return;
        }

        double speed = be.upgrades.speedMultiplier();
        // Cost is per lane per tick and never drops below 1 FE, even if the energy multiplier
        // rounds down to zero.
        int perLane = (int) Math.max(1L, Math.round(be.energyPerTick() * be.upgrades.energyMultiplier()));
        boolean worked = false;
        boolean changed = false;
        boolean starved = false; // work waiting, none of it affordable
        boolean outputFull = false;
        int drawn = 0;

        for (int lane = 0; lane < be.lanes; lane++) {
            ItemStack[] inputs = be.laneInputs[lane];
            if (inputs == null) {
                inputs = be.laneInputs[lane] = new ItemStack[be.inputsPerLane];
            }
            boolean filled = true;
            for (int k = 0; k < be.inputsPerLane; k++) {
                inputs[k] = be.inventory.getStackInSlot(be.inputSlot(lane, k));
                if (inputs[k].isEmpty()) {
                    filled = false;
                }
            }
            if (!filled) {
                be.progress[lane] = 0f;
                // Clearing the cached result makes the next filled lookup resolve the recipe
                // again. cachedInputs is kept, though, so refilling a lane still counts as a
                // change of combination.
                be.cachedResults[lane] = null; // nothing to process - keep no stale reference
                continue;
            }

            ItemStack result = be.resultFor(level, lane, inputs);
            if (result.isEmpty()) {
                be.progress[lane] = 0f;
                continue;
            }
            int outputSlot = be.outputSlot(lane);
            // The insert is simulated first, so a lane whose output slot cannot take the result
            // draws no energy and gains no progress.
            if (!be.inventory.insertItem(outputSlot, result, true).isEmpty()) {
                outputFull = true;
                continue;
            }
            // Energy is drawn lane by lane from the shared pool, in lane order. When the pool runs
            // low, the low-index lanes get served first.
            if (!be.energyStorage.consume(perLane)) {
                starved = true;
                continue;
            }
            drawn += perLane;
            // With speed upgrades a lane can gain more than 1 per tick and reach ticksPerOperation
            // early. Any extra progress past the goal is dropped, because progress is reset to 0.
            be.progress[lane] += (float) speed;
            worked = true;

            if (be.progress[lane] >= be.ticksPerOperation()) {
                be.progress[lane] = 0f;
                for (int k = 0; k < be.inputsPerLane; k++) {
                    // Every input slot loses exactly one item per operation, whatever counts the
                    // inputs hold.
                    be.inventory.extractItem(be.inputSlot(lane, k), 1, false);
                }
                // Output capacity was verified just above
                be.inventory.insertItem(outputSlot, result.copy(), false);
                be.cachedResults[lane] = null;
                changed = true;
            }
        }

        // Waila state: working beats everything; then the reason nothing moved
        be.status = worked ? 1 : starved ? 2 : outputFull ? 4 : 0;
        be.usage = drawn; // 0 on an idle tick
        // Linger a beat after the last working tick so the lit state does not strobe
        if (be.status == 1) {
            be.litTicks = LIT_HOLD;
        } else if (be.litTicks > 0) {
            be.litTicks--;
        }
        // The lit state stays on for LIT_HOLD ticks after the last working tick, so a short gap
        // between lanes does not switch it off.
        boolean lit = be.litTicks > 0;

        if (state.getValue(BlockStateProperties.LIT) != lit) {
            level.setBlock(pos, state.setValue(BlockStateProperties.LIT, lit), Block.UPDATE_ALL);
        }
        // The work sound plays at most once every 25 game ticks, and only on ticks where some lane
        // worked. A volume of 0 from upgrades mutes it.
        if (worked && level.getGameTime() % 25L == 0L) {
            float volume = be.upgrades.volume();
            if (volume > 0f) {
                level.playSound(
                        null, pos, be.workSound(), SoundSource.BLOCKS, 0.35f * volume, 1.0f);
            }
        }
        if (worked || changed) {
            be.setChanged();
        }
    }

    /**
     * Auto-sort: per input slot, level the stacks across lanes so each lane receives a roughly equal portion.
     * Only acts when every lane holds the same item (per slot) - mixed inputs are left alone.
     */
    private void balanceInputs() {
        if (inputsPerLane == 1) {
            // Multi-input lanes keep the per-slot levelling (a slot holds one component
            // of one recipe); single-input machines level by ITEM type instead.
            balanceMixed();
            return;
        }
        for (int k = 0; k < inputsPerLane; k++) {
            ItemStack ref = ItemStack.EMPTY;
            int total = 0;
            boolean mixed = false;
            for (int lane = 0; lane < lanes; lane++) {
                ItemStack s = inventory.getStackInSlot(inputSlot(lane, k));
                if (s.isEmpty()) {
                    continue;
                }
                if (ref.isEmpty()) {
                    ref = s;
                } else if (!ItemStack.isSameItemSameComponents(ref, s)) {
                    mixed = true;
                    break;
                }
                total += s.getCount();
            }
            // A slot is only levelled when every non-empty lane holds the same item with the same
            // components and there are at least 2 items. With fewer than 2 there is nothing to
            // spread.
            if (mixed || ref.isEmpty() || total < 2) {
                continue;
            }
            int cap = Math.min(ref.getMaxStackSize(), inventory.getSlotLimit(inputSlot(0, k)));
            int base = total / lanes;
            int rem = total % lanes;
            boolean differs = false;
            int[] target = new int[lanes];
            for (int lane = 0; lane < lanes; lane++) {
                // Each target is capped at the slot's stack limit. If the capped targets add up to
                // less than the total, the extra items are not written back. Example: 3 lanes and
                // a total of 10 gives 4, 3, 3.
                target[lane] = Math.min(cap, base + (lane < rem ? 1 : 0));
                if (target[lane] != inventory.getStackInSlot(inputSlot(lane, k)).getCount()) {
                    differs = true;
                }
            }
            if (!differs) {
                continue; // already level
            }
            ItemStack template = ref.copy();
            for (int lane = 0; lane < lanes; lane++) {
                inventory.setStackInSlot(
                        inputSlot(lane, k), target[lane] <= 0 ? ItemStack.EMPTY : template.copyWithCount(target[lane]));
            }
        }
    }

    /**
     * Auto-sort for a single-input machine: the lanes form one pool. Each item type gets at least
     * one lane and about as many lanes as it fills stacks; leftover lanes go to the type with the
     * most items per lane. Each type's total is then spread evenly over its lanes.
     */
    private void balanceMixed() {
        List<ItemStack> types = new ArrayList<>();
        List<Integer> totals = new ArrayList<>();
        int[] current = new int[lanes];
        for (int lane = 0; lane < lanes; lane++) {
            ItemStack s = inventory.getStackInSlot(inputSlot(lane, 0));
            current[lane] = -1;
            if (s.isEmpty()) {
                continue;
            }
            int t = 0;
            while (t < types.size() && !ItemStack.isSameItemSameComponents(types.get(t), s)) {
                t++;
            }
            if (t == types.size()) {
                types.add(s.copyWithCount(1));
                totals.add(0);
            }
            totals.set(t, totals.get(t) + s.getCount());
            current[lane] = t;
        }
        int n = types.size();
        if (n == 0) {
            return;
        }
        int limit = inventory.getSlotLimit(inputSlot(0, 0));
        // Every type asks for at least one lane
        int[] share = new int[n];
        int used = 0;
        for (int t = 0; t < n; t++) {
            int cap = Math.min(limit, types.get(t).getMaxStackSize());
            // Each type asks for one lane per full stack it holds, rounded up, and always at least
            // one. Example: 100 items with a cap of 64 ask for 2 lanes. The sum can go past the
            // lane count. Lanes are then handed out in type order, so a type that comes late can
            // end up with no lane and its items are cleared.
            share[t] = Math.max(1, (totals.get(t) + cap - 1) / cap);
            used += share[t];
        }
        // Leftover lanes go to whatever is deepest per held lane
        while (used < lanes) {
            int best = 0;
            for (int t = 1; t < n; t++) {
                // The ratio is the number of items each held lane would get. Ties keep the lower
                // index, because the test is a strict greater-than.
                if ((double) totals.get(t) / share[t] > (double) totals.get(best) / share[best]) {
                    best = t;
                }
            }
            // Stop once another lane would hold at most one item
            if (totals.get(best) <= share[best]) {
                break;
            }
            share[best]++;
            used++;
        }
        // Lanes keep the type they already hold where its share allows
        int[] assigned = new int[lanes];
        Arrays.fill(assigned, -1);
        int[] given = new int[n];
        for (int lane = 0; lane < lanes; lane++) {
            int t = current[lane];
            // This first pass keeps lanes on the type they already hold, so items are not swapped
            // between lanes for no reason. A second pass then fills the lanes that are still
            // unassigned.
            if (t >= 0 && given[t] < share[t]) {
                assigned[lane] = t;
                given[t]++;
            }
        }
        for (int lane = 0; lane < lanes; lane++) {
            for (int t = 0; t < n && assigned[lane] < 0; t++) {
                if (given[t] < share[t]) {
                    assigned[lane] = t;
                    given[t]++;
                }
            }
        }
        int[] target = new int[lanes];
        int[] seen = new int[n];
        for (int lane = 0; lane < lanes; lane++) {
            int t = assigned[lane];
            if (t < 0) {
                continue;
            }
            int count = given[t];
            // The split puts the remainder on the first lanes of the type in lane order. Example:
            // 10 items over 3 lanes gives 4, 3, 3.
            target[lane] = totals.get(t) / count + (seen[t] < totals.get(t) % count ? 1 : 0);
            seen[t]++;
        }
        // Every setStackInSlot fires the change listener, so only rewrite when something
        // actually moves.
        boolean differs = false;
        for (int lane = 0; lane < lanes && !differs; lane++) {
            differs = assigned[lane] != current[lane]
                    || (current[lane] < 0 ? 0 : inventory.getStackInSlot(inputSlot(lane, 0)).getCount())
                            != target[lane];
        }
        if (!differs) {
            return;
        }
        for (int lane = 0; lane < lanes; lane++) {
            int t = assigned[lane];
            inventory.setStackInSlot(
                    inputSlot(lane, 0), t < 0 || target[lane] <= 0 ? ItemStack.EMPTY : types.get(t).copyWithCount(target[lane]));
        }
    }

    /** Auto-eject: push each lane's finished output into adjacent inventories. */
    private void ejectOutputs(Level level, BlockPos pos) {
        for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
            byte mode = faceModes[dir.ordinal()];
            // OUTPUT always pushes; AUTO only where ejectsInto allows it
            if (mode != MilelioIOMode.OUTPUT.ordinal()
                    && !(mode == MilelioIOMode.AUTO.ordinal() && ejectsInto(level, pos, dir))) {
                continue;
            }
            IItemHandler target = neighbors.get((ServerLevel) level, pos, dir);
            if (target == null) {
                continue;
            }
            for (int lane = 0; lane < lanes; lane++) {
                int slot = outputSlot(lane);
                ItemStack out = inventory.getStackInSlot(slot);
                if (out.isEmpty()) {
                    continue;
                }
                // Insert a copy first, then extract only what actually got in
                ItemStack leftover = IItemHandler.insertStacked(target, out.copy(), false);
                int inserted = out.getCount() - leftover.getCount();
                if (inserted > 0) {
                    inventory.extractItem(slot, inserted, false);
                }
            }
        }
    }

    /**
     * Auto-input: pull acceptable inputs from adjacent inventories on INPUT faces
     * (simulate, then move), at most {@link #PULL_PER_CYCLE} items per call.
     */
    private void pullInputs(Level level, BlockPos pos) {
        int budget = PULL_PER_CYCLE;
        for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
            if (faceModes[dir.ordinal()] != MilelioIOMode.INPUT.ordinal()) {
                continue;
            }
            IItemHandler source = neighbors.get((ServerLevel) level, pos, dir);
            if (source == null) {
                continue;
            }
            // Insert through the face's sided handler, so pulled items obey the same rules as
            // items pushed in from outside
            IItemHandler target = createSidedHandler(dir);
            for (int slot = 0; slot < source.getSlots() && budget > 0; slot++) {
                // The probe is a simulation limited by the budget left. acceptsInput and
                // canProcess are checked before anything is moved.
                ItemStack probe = source.extractItem(slot, budget, true);
                if (probe.isEmpty() || !acceptsInput(probe) || !canProcess(level, probe)) {
                    continue;
                }
                // Measure what fits through the handler that really receives the stack
                int want = probe.getCount() - IItemHandler.insertStacked(target, probe, true)
                        .getCount();
                if (want <= 0) {
                    continue;
                }
                ItemStack taken = source.extractItem(slot, want, false);
                ItemStack leftover = IItemHandler.insertStacked(target, taken, false);
                if (!leftover.isEmpty()) {
                    // Return exactly what could not land rather than deleting it
                    source.insertItem(slot, leftover, false);
                }
                // Only items that actually landed count against the budget. Items returned to the
                // source do not.
                budget -= taken.getCount() - leftover.getCount();
            }
        }
    }

    // #endregion pipeline automation

    /**
     * Rebuilds the inventory when the lane count changed since the machine last saved, keeping the
     * inputs and outputs of the lanes that still exist.
     */
    private void remapLanes(int oldLanes) {
        // When the lane count and slot count both match the saved layout, nothing moves.
        if (oldLanes == lanes && inventory.getSlots() == lanes * inputsPerLane + lanes) {
            return;
        }
        int oldSize = inventory.getSlots();
        ItemStack[] old = new ItemStack[oldSize];
        for (int i = 0; i < oldSize; i++) {
            // The old contents are copied before setSize, because resizing can drop or reset
            // stacks.
            old[i] = inventory.getStackInSlot(i).copy();
        }
        inventory.setSize(lanes * inputsPerLane + lanes);
        int keep = Math.min(oldLanes, lanes);
        for (int lane = 0; lane < keep; lane++) {
            for (int k = 0; k < inputsPerLane; k++) {
                int from = lane * inputsPerLane + k;
                if (from < oldSize) {
                    inventory.setStackInSlot(inputSlot(lane, k), old[from]);
                }
            }
            // Old outputs sat after all of the old input slots, so their offset uses oldLanes and
            // not the current count. Lanes beyond the new count lose their items.
            int fromOut = oldLanes * inputsPerLane + lane;
            if (fromOut < oldSize) {
                inventory.setStackInSlot(outputSlot(lane), old[fromOut]);
            }
        }
    }

    /**
     * Empties every inventory and upgrade slot without dropping anything.
     */
    public void clearForUpgrade() {
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            inventory.setStackInSlot(slot, ItemStack.EMPTY);
        }
        for (int slot = 0; slot < upgrades.getSlots(); slot++) {
            upgrades.setStackInSlot(slot, ItemStack.EMPTY);
        }
    }

    /** Returns (and caches per input combination) the lane's recipe result. */
    private ItemStack resultFor(Level level, int lane, ItemStack[] inputs) {
        // only re-resolve the recipe when the inputs actually changed
        boolean same = cachedResults[lane] != null;
        if (same) {
            for (int k = 0; k < inputsPerLane; k++) {
                if (!ItemStack.isSameItemSameComponents(inputs[k], cachedInputs[lane][k])) {
                    same = false;
                    break;
                }
            }
        }
        if (!same) {
            // Progress belongs to a combination the lane no longer holds - but only when there
            // WAS a combination: the first lookup per lane is not an interruption
            if (cachedInputs[lane][0] != null) {
                progress[lane] = 0f;
            }
            for (int k = 0; k < inputsPerLane; k++) {
                cachedInputs[lane][k] = inputs[k].copy();
            }
            // An empty result is cached as well, so an input set with no recipe is not looked up
            // again every tick.
            cachedResults[lane] = computeResult(level, inputs);
        }
        return cachedResults[lane];
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        energyStorage.serialize(tag.child("energy"));
        inventory.serialize(tag.child("inventory"));
        tag.putInt("lanes", lanes);
        upgrades.serialize(tag.child("upgrades"));
        for (int lane = 0; lane < lanes; lane++) {
            tag.putFloat("progress" + lane, progress[lane]);
        }
        // One entry per filter slot, stored as full stacks
        tag.store("filter", ItemStack.OPTIONAL_CODEC.listOf(), List.of(filter));
        tag.putBoolean("filterEnabled", filterEnabled);
        tag.putBoolean("autoSort", autoSort);
        tag.putBoolean("autoEject", autoEject);
        tag.putByte("redstoneMode", redstoneMode);
        MilelioFaceModes.save(tag, faceModes);
        MilelioFaceModes.putBytes(tag, "energyModes", energyModes);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        if (tag.child("energy").isPresent()) {
            energyStorage.deserialize(tag.childOrEmpty("energy"));
        }
        if (tag.child("inventory").isPresent()) {
            inventory.deserialize(tag.childOrEmpty("inventory"));
            // Remapping runs only after the inventory has been read. If "lanes" is missing, the
            // current count is assumed.
            remapLanes(tag.getIntOr("lanes", lanes));
        }
        if (tag.child("upgrades").isPresent()) {
            upgrades.deserialize(tag.childOrEmpty("upgrades"));
        }
        for (int lane = 0; lane < lanes; lane++) {
            progress[lane] = tag.getFloatOr("progress" + lane, 0f);
        }
        List<ItemStack> filterList =
                tag.read("filter", ItemStack.OPTIONAL_CODEC.listOf()).orElse(List.of());
        for (int i = 0; i < filter.length; i++) {
            // Filter slots missing from the save become empty. Extra saved entries are ignored.
            filter[i] = i < filterList.size() ? filterList.get(i) : ItemStack.EMPTY;
        }
        filterEnabled = tag.getBooleanOr("filterEnabled", false);
        autoSort = tag.getBooleanOr("autoSort", false);
        // A missing key falls back to auto-eject on, the same as the field's starting value.
        autoEject = tag.getBooleanOr("autoEject", true);
        redstoneMode = tag.getByteOr("redstoneMode", (byte) 0);
        MilelioFaceModes.load(tag, faceModes);
        MilelioFaceModes.getBytes(tag, "energyModes", energyModes);
    }

    private int lastSyncedStep = -1;

    // #region sync + loot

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
        // Contents drop only on the server. Otherwise the client would drop a second, ghost copy.
        if (level != null && !level.isClientSide()) {
            dropContents(level, pos);
        }
    }

    // #endregion sync + loot
}
