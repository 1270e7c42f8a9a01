package com.milelio.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * A pipe network: a flood-fill of contiguous fluid conduits plus the handler {@link Endpoint}s
 * touching them, with a shared per-tick throughput budget so a network can't move more than
 * {@link #THROUGHPUT} per tick.
 */
final class FluidNetwork {

    /** One fluid face of one conduit (an input or output connection). */
    record Endpoint(FluidConduitBlockEntity conduit, Direction side) {}

    /** mB/tick the whole network can move. */
    static final int THROUGHPUT = 16_000;
    /**
     * Flood fill stops after this many conduits; conduits past the cap keep whatever network they
     * had before.
     */
    private static final int MAX_MEMBERS = 4096;

    private final List<Endpoint> endpoints = new ArrayList<>();
    /**
     * Long.MIN_VALUE never equals a real game time, so the first call always resets the budget.
     */
    private long tick = Long.MIN_VALUE;
    /**
     * Same sentinel, so the first tick() in any game tick always runs its pull phase.
     */
    private long pullTick = Long.MIN_VALUE;
    private int used;
    /**
     * Advanced once per pull so offer() starts its scan at a different endpoint each tick,
     * spreading fluid fairly.
     */
    private int rotation;
    /** Set when a membership/face change invalidates this network. */
    boolean invalid;
    private long builtAt;

    /** Stale once invalidated, or 200 ticks after it was built. */
    boolean isStale(ServerLevel level) {
        return invalid || level.getGameTime() - builtAt > 200;
    }

    /**
     * Breadth-first walk from start; every reached conduit is pointed at the new network, and
     * faces touching a fluid handler become endpoints.
     */
    static FluidNetwork build(ServerLevel level, FluidConduitBlockEntity start) {
        FluidNetwork network = new FluidNetwork();
        network.builtAt = level.getGameTime();
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<FluidConduitBlockEntity> queue = new ArrayDeque<>();
        queue.add(start);
        // Marked visited before polling so start is never queued twice through a loop of pipes.
        visited.add(start.getBlockPos());
        int members = 0;
        while (!queue.isEmpty() && members < MAX_MEMBERS) {
            FluidConduitBlockEntity conduit = queue.poll();
            members++;
            conduit.network = network;
            BlockPos pos = conduit.getBlockPos();
            for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
                byte mode = conduit.faceModes[dir.ordinal()];
                if (mode == (byte) MilelioIOMode.DISABLED.ordinal()) {
                    continue;
                }
                BlockPos npos = pos.relative(dir);
                // Unloaded neighbours are skipped rather than loaded, so a network can end at a
                // chunk border until it is rebuilt.
                if (!level.isLoaded(npos)) {
                    continue;
                }
                if (level.getBlockEntity(npos) instanceof FluidConduitBlockEntity pipe) {
                    // Two conduits connect only when both faces at the joint are allowed.
                    if (pipe.faceModes[dir.getOpposite().ordinal()] != (byte) MilelioIOMode.DISABLED.ordinal()
                            && visited.add(npos)) {
                        queue.add(pipe);
                    }
                } else if (conduit.neighborFluid(level, dir) != null) {
                    network.endpoints.add(new Endpoint(conduit, dir));
                }
            }
        }
        return network;
    }

    /**
     * Lazily zeroes the shared budget on the first use in each game tick; both pull and offer call
     * it.
     */
    private void resetBudget(ServerLevel level) {
        long now = level.getGameTime();
        if (now != this.tick) {
            this.tick = now;
            this.used = 0;
        }
    }

    /** Pull phase: input endpoints pull fluid into the network within the shared budget. */
    void tick(ServerLevel level) {
        long now = level.getGameTime();
        if (now == this.pullTick) {
            // Already pulled this tick.
            return;
        }
        this.pullTick = now;
        resetBudget(level);
        this.rotation++;
        for (Endpoint end : endpoints) {
            if (end.conduit.faceModes[end.side.ordinal()] != (byte) MilelioIOMode.INPUT.ordinal()) {
                continue;
            }
            IFluidHandler source = end.conduit.neighborFluid(level, end.side);
            if (source == null || this.used >= THROUGHPUT) {
                continue;
            }
            // Simulate first, asking only for what is left of the budget this tick.
            FluidStack available = source.drain(THROUGHPUT - this.used, IFluidHandler.FluidAction.SIMULATE);
            if (available.isEmpty()) {
                continue;
            }
            // The simulated fill decides how much to really drain, so nothing is drained that no
            // target can take.
            int accepted = offer(level, available, IFluidHandler.FluidAction.SIMULATE, end);
            if (accepted <= 0) {
                continue;
            }
            // Drain only the accepted amount, then fill with what actually came out, which may be
            // less than simulated.
            FluidStack drained = source.drain(available.copyWithAmount(accepted), IFluidHandler.FluidAction.EXECUTE);
            if (!drained.isEmpty()) {
                offer(level, drained, IFluidHandler.FluidAction.EXECUTE, end);
            }
        }
    }

    /**
     * Offers the stack across the network's accepting faces (skipping {@code from}), rotating
     * preference and spilling leftover in a second pass, within the shared per-tick budget.
     * Returns the amount accepted.
     */
    int offer(ServerLevel level, FluidStack stack, IFluidHandler.FluidAction action, Endpoint from) {
        resetBudget(level);
        // A simulate call doesn't add to used, so the simulated and executed offers see the same
        // budget.
        int budget = Math.min(stack.getAmount(), THROUGHPUT - used);
        if (budget <= 0 || stack.isEmpty()) {
            return 0;
        }
        List<IFluidHandler> targets = new ArrayList<>();
        int n = this.endpoints.size();
        for (int i = 0; i < n; i++) {
            // floorMod keeps the index in range even after rotation overflows to a negative value.
            Endpoint end = this.endpoints.get(Math.floorMod(this.rotation + i, n));
            if (end.equals(from)
                    || !MilelioIOMode.allowsExtract(end.conduit.faceModes[end.side.ordinal()])) {
                continue;
            }
            IFluidHandler target = end.conduit.neighborFluid(level, end.side);
            // Several faces can reach the same handler; keeping it once stops it getting multiple
            // shares.
            if (target != null && !targets.contains(target)) {
                targets.add(target);
            }
        }
        int moved = 0;
        // A simulation makes pass 0 only: its fills change nothing, so a second pass would count a
        // target's room twice and more would be drained than can be placed.
        for (int pass = 0; pass < (action.execute() ? 2 : 1) && moved < budget && !targets.isEmpty(); pass++) {
            // Pass 0 splits evenly, at least 1 each: budget 10 over 3 targets gives 3 each. Pass 1
            // offers the remaining 1 in rotation order.
            int share = pass == 0 ? Math.max(1, budget / targets.size()) : budget - moved;
            for (IFluidHandler target : targets) {
                if (moved >= budget) {
                    break;
                }
                int amount = Math.min(share, budget - moved);
                moved += target.fill(stack.copyWithAmount(amount), action);
            }
        }
        if (action.execute()) {
            this.used += moved;
        }
        return moved;
    }
}
