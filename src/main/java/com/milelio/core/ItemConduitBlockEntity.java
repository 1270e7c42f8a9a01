/*
 * Moves items through a conduit network. On ticks that fall on the block's interval, a pulling
 * face draws one batch from a neighbouring inventory into a two-slot buffer, and then each
 * buffered stack is pushed to the nearest ItemNetwork endpoint that takes it. Each face has a mode
 * kept in the base class, plus a pull flag, a blacklist flag, a redstone condition and a
 * nine-entry filter. accepts combines these for items coming in and canDeliver for items going
 * out. Outside automation can only insert, through FaceHandler, which records the face an item
 * came from. Any connection or mode change marks the cached network invalid, so the next push
 * rebuilds it.
 */
package com.milelio.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Push model: each conduit keeps a 2-slot buffer (never a real item container —
 * insert/extract only happen through the per-face {@link MilelioItemGate} capability or this
 * BE's pull loop). Pull faces sweep neighbors for items ("supply"); push targets are resolved
 * at runtime through a {@link ItemNetwork} spanning every reachable conduit. Per-side mode +
 * redstone condition + blacklist/whitelist filter, all GUI-managed.
 */
public class ItemConduitBlockEntity extends MilelioConduitBlockEntity {
    /**
     * sourceSide is written as a two-element literal, so SLOTS and that array have to change
     * together.
     */
    private static final int SLOTS = 2;
    /** Filter entries per face (one line of GUI slots). */
    public static final int FILTER_SLOTS = 9;

    /**
     * Bits in sideFlags. FLAG_PULL is the only thing that tells BOTH from NORMAL, because both map
     * to the AUTO io mode.
     */
    private static final byte FLAG_PULL = 1;
    private static final byte FLAG_BLACKLIST = 2;

    /** The 5 GUI-manageable states of a face, cycled in declaration order. */
    public enum Connection {
        NORMAL(MilelioIOMode.AUTO, false, 0xFFFFFF),
        INPUT(MilelioIOMode.INPUT, false, 0x6FE86F),
        OUTPUT(MilelioIOMode.OUTPUT, false, 0xFFAA33),
        /**
         * BOTH shares AUTO with NORMAL. setConnection stores its pull=true as FLAG_PULL, and
         * connection() reads that bit back.
         */
        BOTH(MilelioIOMode.AUTO, true, 0x66CCFF),
        OFF(MilelioIOMode.DISABLED, false, 0xFF6B6B);

        final MilelioIOMode io;
        final boolean pull;
        /** Accent color shown for this state. */
        public final int color;

        Connection(MilelioIOMode io, boolean pull, int color) {
            this.io = io;
            this.pull = pull;
            this.color = color;
        }

        /**
         * INPUT pulls because of its mode, not its pull field, so this checks the states directly
         * instead of returning pull.
         */
        public boolean pullsItems() {
            return this == INPUT || this == BOTH;
        }

        public String translationKey() {
            return "gui.milelio.conn_" + name().toLowerCase(Locale.ROOT);
        }

        /**
         * Wraps at the end: OFF is ordinal 4, so (4 + 1) % 5 = 0 gives NORMAL.
         */
        public Connection next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    public final ItemStackHandler buffer = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Every buffer change marks the block entity dirty so the contents are saved.
            setChanged();
        }
    };

    /**
     * How long, in game ticks, a slot must fail delivery before it may go back out the face it
     * came in. stuck grows by the interval on each failed push, so with interval 10 it reaches 40
     * after four failures, and the fifth push allows the source face.
     */
    private static final int STUCK_TICKS = 40;

    /** Direction ordinal each slot's current items came from, or -1. */
    private final byte[] sourceSide = {-1, -1};
    /**
     * Ticks each slot has spent without a successful delivery. It resets on delivery or when the
     * slot is empty.
     */
    private final int[] stuck = new int[SLOTS];

    // cached transport topology (invalidated when connections change)
    ItemNetwork network;

    // per-side config (face modes live in the base)
    private final byte[] sideFlags = new byte[6]; // FLAG_PULL | FLAG_BLACKLIST
    /**
     * Cycled modulo 3 by cycleRedstoneMode. active() treats any value other than 1 or 2 as 0.
     */
    private final byte[] redstoneModes = new byte[6]; // 0 always, 1 when powered, 2 when unpowered
    /**
     * The constructor fills every entry with ItemStack.EMPTY, so no entry is null.
     */
    private final ItemStack[][] filters = new ItemStack[6][FILTER_SLOTS];
    private boolean powered;
    /**
     * Stays false until updatePowered runs with a level. serverTick calls it on the first tick
     * while it is false.
     */
    private boolean poweredKnown;

    /**
     * Created on demand by handlerFor, one per direction, and reused afterwards.
     */
    private final IItemHandler[] faceHandlers = new IItemHandler[6];
    private final MilelioNeighborCaps<IItemHandler> neighbors = MilelioNeighborCaps.items();

    public ItemConduitBlockEntity(BlockPos pos, BlockState state) {
        super(MilelioBlockEntityTypes.ITEM_CONDUIT.get(), pos, state);
        for (ItemStack[] side : filters) {
            Arrays.fill(side, ItemStack.EMPTY);
        }
    }

    // ---- side state (face modes live in the shared base) ----

    public Connection connection(Direction side) {
        // AUTO is not mapped directly, so it falls through to the pull-flag test at the end.
        int i = side.ordinal();
        byte mode = faceModes[i];
        if (mode == MilelioIOMode.INPUT.ordinal()) {
            return Connection.INPUT;
        }
        if (mode == MilelioIOMode.OUTPUT.ordinal()) {
            return Connection.OUTPUT;
        }
        if (mode == MilelioIOMode.DISABLED.ordinal()) {
            return Connection.OFF;
        }
        return (sideFlags[i] & FLAG_PULL) != 0 ? Connection.BOTH : Connection.NORMAL;
    }

    public void setConnection(Direction side, Connection connection) {
        int i = side.ordinal();
        faceModes[i] = (byte) connection.io.ordinal();
        // Sets or clears only the pull bit and keeps the blacklist bit. For example, flags 2
        // (blacklist) set to BOTH become 3.
        sideFlags[i] = (byte) (connection.pull ? sideFlags[i] | FLAG_PULL : sideFlags[i] & ~FLAG_PULL);
        // Invalidates the cached network through the override below, before neighbours are told
        // the block changed.
        faceModesChanged();
        if (level != null && !level.isClientSide()) {
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        }
    }

    public Connection cycleConnection(Direction side) {
        Connection next = connection(side).next();
        setConnection(side, next);
        return next;
    }

    public int redstoneMode(Direction side) {
        return redstoneModes[side.ordinal()];
    }

    public void cycleRedstoneMode(Direction side) {
        // Steps 0 → 1 → 2 → 0.
        redstoneModes[side.ordinal()] =
                (byte) ((redstoneModes[side.ordinal()] + 1) % 3);
        setChanged();
    }

    public boolean isBlacklist(Direction side) {
        return (sideFlags[side.ordinal()] & FLAG_BLACKLIST) != 0;
    }

    public void toggleBlacklist(Direction side) {
        // XOR flips only the blacklist bit and leaves FLAG_PULL as it is.
        sideFlags[side.ordinal()] ^= FLAG_BLACKLIST;
        setChanged();
    }

    public ItemStack getFilter(Direction side, int slot) {
        return filters[side.ordinal()][slot];
    }

    public void setFilter(Direction side, int slot, ItemStack stack) {
        // Stores a single-item copy. An empty stack becomes the shared EMPTY constant, which
        // clears the entry.
        filters[side.ordinal()][slot] = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
        setChanged();
    }

    public void clearFilter(Direction side) {
        Arrays.fill(filters[side.ordinal()], ItemStack.EMPTY);
        setChanged();
    }

    // ---- adjustable cable body (plugs from face modes + the IO overlay mode) ----

    @Override
    public int plugStyle(Direction side) {
        // a pulling "both" face gets its own plug style
        return connection(side) == Connection.BOTH
                ? 3
                : super.plugStyle(side);
    }

    // ---- redstone / filters ----

    public void updatePowered() {
        // With no level, nothing changes and poweredKnown stays false, so the next server tick
        // tries again.
        if (level != null) {
            powered = level.hasNeighborSignal(worldPosition);
            poweredKnown = true;
        }
    }

    private boolean active(Direction side) {
        // 1 runs only when powered, 2 only when unpowered; everything else always runs.
        return switch (redstoneModes[side.ordinal()]) {
            case 1 -> powered;
            case 2 -> !powered;
            default -> true;
        };
    }

    /** Filter test: an empty filter admits everything; otherwise blacklist/whitelist the listed items. */
    private boolean passes(Direction side, ItemStack stack) {
        // any records whether the face has a filter at all; match records whether this item is
        // listed.
        boolean any = false;
        boolean match = false;
        for (ItemStack entry : filters[side.ordinal()]) {
            if (entry.isEmpty()) {
                continue;
            }
            any = true;
            // isSameItem compares the item type only, so any stack of a listed item matches.
            if (ItemStack.isSameItem(entry, stack)) {
                match = true;
                break;
            }
        }
        // No entries passes everything. Otherwise a whitelist needs match=true and a blacklist
        // needs match=false. For example, a blacklist with a match gives true != true, which is
        // false.
        return !any || match != isBlacklist(side);
    }

    /** May items be inserted into the cable through this side? */
    private boolean accepts(Direction side, ItemStack stack) {
        // Used for insertion from outside. canDeliver is the same test for extraction.
        return MilelioIOMode.allowsInsert(faceModes[side.ordinal()]) && active(side)
                && passes(side, stack);
    }

    // ---- GUI ----

    /** Open this conduit's manager on a face. Server side only. */
    public void openMenu(ServerPlayer player, Direction side) {
        player.openMenu(new SimpleMenuProvider(
                        (id, inventory, p) -> new ItemConduitMenu(id, inventory, this, side),
                        Component.translatable("gui.milelio.conduit_title")),
                buf -> {
                    // The client constructor of ItemConduitMenu reads the position, then the side
                    // byte, in this same order.
                    buf.writeBlockPos(worldPosition);
                    buf.writeByte(side.ordinal());
                });
    }

    // ---- per-face automation interface ----

    public IItemHandler handlerFor(Direction side) {
        int i = side.ordinal();
        if (faceHandlers[i] == null) {
            faceHandlers[i] = new FaceHandler(side);
        }
        return faceHandlers[i];
    }

    /** Insert-only view of the buffer for one face: filter, mode, redstone condition. */
    private class FaceHandler extends MilelioItemGate {
        private final Direction side;

        FaceHandler(Direction side) {
            super(buffer);
            this.side = side;
        }

        @Override
        protected boolean canInsert(int slot, ItemResource resource) {
            // An empty resource is allowed through. Anything else is tested as a single item
            // against the face's mode, redstone and filter.
            return resource.isEmpty() || accepts(side, resource.toStack(1));
        }

        @Override
        protected boolean canExtract(int slot) {
            // Nothing can be extracted through a face; items leave only through push.
            return false;
        }

        @Override
        protected void onInserted(int slot, int amount) {
            // The amount in the slot equals what was just inserted only if the slot was empty
            // before. For example, 0 + 8 gives 8 == 8. Only the first arrival sets the source
            // side.
            if (buffer.getAmountAsInt(slot) == amount) {
                sourceSide[slot] = (byte) side.ordinal();
            }
        }
    }

    // ---- MilelioConduitBlockEntity contract ----

    @Override
    protected boolean isCable(BlockState neighbor) {
        return neighbor.getBlock() instanceof ItemConduitBlock;
    }

    @Override
    protected boolean hasCapability(ServerLevel level, BlockPos pos, Direction side) {
        // A face counts as connected only when the neighbour lookup returns an item handler.
        return neighbors.get(level, pos, side) != null;
    }

    /** The real item target beyond this conduit's face — the network's delivery endpoint. */
    IItemHandler neighborItems(ServerLevel level, Direction side) {
        return neighbors.get(level, worldPosition, side);
    }

    /** May a buffered item leave this conduit through the given face right now? (push + route). */
    boolean canDeliver(Direction side, ItemStack stack) {
        // Checked on each endpoint's own conduit during push, so the delivering face's mode,
        // redstone and filter decide.
        return MilelioIOMode.allowsExtract(faceModes[side.ordinal()]) && active(side)
                && passes(side, stack);
    }

    private ItemNetwork network(ServerLevel level) {
        // Rebuilds only when there is no network or it reports itself stale. Otherwise the cached
        // topology is reused.
        if (network == null || network.isStale(level)) {
            ItemNetwork.build(level, this);
        }
        return network;
    }

    private void invalidateNetwork() {
        if (network != null) {
            // Only flags the network. The rebuild happens later, on the next push through
            // network().
            network.invalid = true;
        }
    }

    @Override
    public void markConnectionsDirty() {
        super.markConnectionsDirty();
        invalidateNetwork();
    }

    @Override
    protected void onConnectionsChanged() {
        invalidateNetwork();
    }

    @Override
    public void faceModesChanged() {
        super.faceModesChanged();
        invalidateNetwork();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Invalidated on removal as well, so the cached topology is not used again after this
        // conduit is gone.
        invalidateNetwork();
    }

    // ---- dropping ----

    /** Spill the buffered items into the world. Called from preRemoveSideEffects. */
    public void dropContents(Level level, BlockPos pos) {
        // Drops each buffer slot's stack at the block position.
        for (int slot = 0; slot < buffer.getSlots(); slot++) {
            Containers.dropItemStack(
                    level, pos.getX(), pos.getY(), pos.getZ(), buffer.getStackInSlot(slot));
        }
    }

    // ---- ticking ----

    public static void serverTick(Level level, BlockPos pos, BlockState state,
            ItemConduitBlockEntity be) {
        // Casts straight to ServerLevel, so this must only run for server levels.
        ServerLevel server = (ServerLevel) level;
        // Connections are refreshed every tick, before the interval check, even on ticks that move
        // nothing.
        be.refreshConnections(server);
        if (!be.poweredKnown) {
            be.updatePowered();
        }
        ItemConduitBlock block = (ItemConduitBlock) state.getBlock();
        // For example, with interval 10 transfers run only at game times 0, 10, 20 and so on.
        if (level.getGameTime() % block.getInterval() != 0) {
            return; // supply and demand share this tick budget
        }
        // Pull runs first, so an item pulled this tick can be pushed in the same tick.
        be.pull(server, pos, block.getItemsPerTransfer());
        if (!be.buffer.getStackInSlot(0).isEmpty() || !be.buffer.getStackInSlot(1).isEmpty()) {
            be.push(server, block.getItemsPerTransfer(), block.getInterval());
        }
    }

    /** Supply: sweep pulling faces for filtered items the buffer can take. */
    private void pull(ServerLevel level, BlockPos pos, int amount) {
        for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
            // Faces that don't pull, or whose redstone condition is unmet, are skipped.
            if (!connection(dir).pullsItems() || !active(dir)) {
                continue;
            }
            if (level.getBlockState(pos.relative(dir)).getBlock() instanceof ItemConduitBlock) {
                continue; // neighbouring conduits are not pulled from
            }
            IItemHandler source = neighbors.get(level, pos, dir);
            if (source == null) {
                continue;
            }
            for (int s = 0; s < source.getSlots(); s++) {
                // Simulated extraction of up to amount items, used to check the filter and how
                // much fits before moving anything.
                ItemStack probe = source.extractItem(s, amount, true);
                if (probe.isEmpty() || !passes(dir, probe)) {
                    continue;
                }
                for (int slot = 0; slot < SLOTS; slot++) {
                    ItemStack leftover = buffer.insertItem(slot, probe, true);
                    // fits is how much of the probe the slot would accept. For example, a probe of
                    // 8 with 3 left over gives 5.
                    int fits = probe.getCount() - leftover.getCount();
                    if (fits > 0) {
                        // Read before the real insert, so the source side is recorded only when
                        // this stack starts the slot.
                        boolean wasEmpty = buffer.getStackInSlot(slot).isEmpty();
                        // Extracts only as many as fit, so nothing taken from the source has to be
                        // put back.
                        ItemStack taken = source.extractItem(s, fits, false);
                        buffer.insertItem(slot, taken, false);
                        if (wasEmpty) {
                            sourceSide[slot] = (byte) dir.ordinal();
                        }
                        return; // at most one transfer per tick
                    }
                }
            }
        }
    }

    /** Demand: push each buffered stack to the nearest reachable endpoint that takes it. */
    private void push(ServerLevel level, int amount, int interval) {
        // Endpoints are fetched once per push and shared by both slots.
        List<ItemNetwork.Endpoint> targets = network(level).nearestFirst(this);
        for (int slot = 0; slot < SLOTS; slot++) {
            ItemStack stack = buffer.getStackInSlot(slot);
            if (stack.isEmpty()) {
                // An empty slot clears its source side and stuck counter, so the next item starts
                // fresh.
                sourceSide[slot] = -1;
                stuck[slot] = 0;
                continue;
            }
            boolean delivered = false;
            for (ItemNetwork.Endpoint end : targets) {
                // The endpoint is this conduit's own face that the slot's items came in through.
                boolean backToSource = end.conduit() == this
                        && end.side().ordinal() == sourceSide[slot];
                if (backToSource && stuck[slot] < STUCK_TICKS) {
                    continue; // prefer any other destination first
                }
                if (!end.conduit().canDeliver(end.side(), stack)) {
                    continue;
                }
                IItemHandler target = end.conduit().neighborItems(level, end.side());
                if (target == null) {
                    continue;
                }
                // Moves at most amount items per slot per push.
                int count = Math.min(amount, stack.getCount());
                // A real insert. The remainder tells how many the target refused.
                ItemStack remainder = IItemHandler.insertStacked(
                        target, stack.copyWithCount(count), false);
                int moved = count - remainder.getCount();
                if (moved > 0) {
                    // Only what the target accepted is removed from the buffer. A partial delivery
                    // still counts and resets stuck.
                    buffer.extractItem(slot, moved, false);
                    delivered = true;
                    break;
                }
            }
            // A slot that found no taker on any endpoint adds the interval, moving it toward
            // STUCK_TICKS.
            stuck[slot] = delivered ? 0 : stuck[slot] + interval;
        }
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);
        buffer.serialize(tag.child("buffer"));
        MilelioFaceModes.putBytes(tag, "source", sourceSide);
        MilelioFaceModes.putBytes(tag, "sideFlags", sideFlags);
        MilelioFaceModes.putBytes(tag, "redstone", redstoneModes);
        List<ItemStack> list = new ArrayList<>();
        for (ItemStack[] side : filters) {
            // Side-major order, so entry index = side ordinal * 9 + slot.
            Collections.addAll(list, side); // side-major order (6 * FILTER_SLOTS entries)
        }
        tag.store("filters", ItemStack.OPTIONAL_CODEC.listOf(), list);
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);
        // With no saved buffer, the current contents are kept.
        if (tag.child("buffer").isPresent()) {
            buffer.deserialize(tag.childOrEmpty("buffer"));
        }
        MilelioFaceModes.getBytes(tag, "source", sourceSide);
        MilelioFaceModes.getBytes(tag, "sideFlags", sideFlags);
        MilelioFaceModes.getBytes(tag, "redstone", redstoneModes);
        // tolerant read: missing filter entries become empty slots
        List<ItemStack> list =
                tag.read("filters", ItemStack.OPTIONAL_CODEC.listOf()).orElse(List.of());
        // For example, i = 13 gives side 13 / 9 = 1 and slot 13 % 9 = 4. Indexes beyond the saved
        // list become EMPTY.
        for (int i = 0; i < 6 * FILTER_SLOTS; i++) {
            filters[i / FILTER_SLOTS][i % FILTER_SLOTS] =
                    i < list.size() ? list.get(i) : ItemStack.EMPTY;
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Items are dropped only on the server, before the block entity is removed.
        if (level != null && !level.isClientSide()) {
            dropContents(level, pos);
        }
    }
}
