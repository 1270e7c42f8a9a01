/*
 * Groups connected conduits and the non-conduit energy storages beside them into one network.
 * build walks outward breadth-first from a starting conduit, giving each member the new network
 * and recording each capable neighbour face as an endpoint. tick re-queries those endpoints and
 * sorts each storage into supplier, consumer or dual-mode from its abilities and the face mode. It
 * then runs three transfer passes that share one budget. Each transfer pairs demands with
 * suppliers by simulating both sides, then commits only the amount the demand accepted.
 */
package com.milelio.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * One flow domain: a flood-fill over connected conduits, rebuilt when
 * invalidated or older than 200 ticks. Each tick, energy flows from
 * producers (conduit buffers and extract-only endpoints) to consumers,
 * then from producers into dual-mode storages, then from those storages
 * to consumers, all within the slowest conduit's transfer budget.
 */
final class EnergyNetwork {

    /** Flood-fill runaway cap. */
    private static final int MAX_MEMBERS = 4096;

    /**
     * Stores the conduit and face, not the storage, so tick re-queries the neighbour's capability
     * every time.
     */
    private record Endpoint(EnergyConduitBlockEntity conduit, Direction side) {}

    private final List<EnergyConduitBlockEntity> members = new ArrayList<>();
    private final List<Endpoint> endpoints = new ArrayList<>();
    /**
     * Lowered to the smallest member maxTransfer during build; it stays at MAX_VALUE only before
     * any member is added.
     */
    private int budget = Integer.MAX_VALUE;
    /**
     * Starts at MIN_VALUE so the first tick never matches the current game time.
     */
    private long lastTick = Long.MIN_VALUE;
    /**
     * Advanced once per tick to shift the first demand served: with three demands, tick k starts
     * at demand k mod 3.
     */
    private int rotation; // even-split tie-break — no fixed pecking order
    boolean invalid;
    private long builtAt;

    boolean isStale(ServerLevel level) {
        // Also rebuilds periodically when never invalidated: a network built at tick 1000 is stale
        // from tick 1201.
        return invalid || level.getGameTime() - builtAt > 200L;
    }

    static EnergyNetwork build(ServerLevel level, EnergyConduitBlockEntity start) {
        EnergyNetwork net = new EnergyNetwork();
        net.builtAt = level.getGameTime();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<EnergyConduitBlockEntity> queue = new ArrayDeque<>();
        queue.add(start);
        seen.add(start.getBlockPos());

        // At MAX_MEMBERS the walk stops; conduits still queued keep their previous network field
        // and are not members of this one.
        while (!queue.isEmpty() && net.members.size() < MAX_MEMBERS) {
            EnergyConduitBlockEntity conduit = queue.poll();
            net.members.add(conduit);
            // A network rebuilt mid-tick takes over the tick its predecessor already settled, so
            // the budget is spent once a tick.
            if (conduit.network != null) net.lastTick = Math.max(net.lastTick, conduit.network.lastTick);
            conduit.network = net;
            // With members rated 1000 and 250, the whole network moves at most 250 per tick.
            net.budget = Math.min(net.budget, conduit.maxTransfer()); // the slowest cable paces the path

            BlockPos pos = conduit.getBlockPos();
            for (Direction dir : MilelioNeighborCaps.DIRECTIONS) {
                // A disabled face neither reaches further conduits nor records an endpoint.
                if (conduit.faceModes[dir.ordinal()] == (byte) MilelioIOMode.DISABLED.ordinal()) {
                    continue;
                }
                BlockPos neighbourPos = pos.relative(dir);
                // Unloaded neighbours are skipped and only join the network on a later rebuild.
                if (!level.isLoaded(neighbourPos)) {
                    continue;
                }
                // Neighbouring conduits are never recorded as endpoints, even though they expose
                // energy storage.
                if (level.getBlockEntity(neighbourPos) instanceof EnergyConduitBlockEntity other) {
                    if (other.faceModes[dir.getOpposite().ordinal()] == (byte) MilelioIOMode.DISABLED.ordinal()) {
                        continue; // sealed from the other side
                    }
                    if (seen.add(neighbourPos)) {
                        queue.add(other);
                    }
                } else if (conduit.neighborEnergy(level, dir) != null) {
                    // The same storage can be recorded through several faces; tick removes the
                    // duplicates.
                    net.endpoints.add(new Endpoint(conduit, dir));
                }
            }
        }
        return net;
    }

    void tick(ServerLevel level) {
        long now = level.getGameTime();
        if (now == lastTick) {
            // Every member ticks the shared network; settle once per game tick.
            return;
        }
        lastTick = now;

        List<IEnergyStorage> suppliers = new ArrayList<>();
        List<IEnergyStorage> demands = new ArrayList<>();
        List<IEnergyStorage> both = new ArrayList<>();

        for (EnergyConduitBlockEntity conduit : members) {
            // Conduit buffers with energy always supply and never appear as demands.
            if (conduit.energyStorage.getEnergyStored() > 0) {
                suppliers.add(conduit.energyStorage);
            }
        }

        for (Endpoint ep : endpoints) {
            IEnergyStorage storage = ep.conduit.neighborEnergy(level, ep.side);
            if (storage == null) {
                continue;
            }
            byte mode = ep.conduit.faceModes[ep.side.ordinal()];
            // Insert and extract are seen from the network's side: a face that allows insertion
            // lets the neighbour push into the network.
            boolean suppliesNet = storage.canExtract() && MilelioIOMode.allowsInsert(mode);
            boolean takesFromNet = storage.canReceive() && MilelioIOMode.allowsExtract(mode);
            if (suppliesNet && takesFromNet) {
                // contains drops a storage that was already listed through another endpoint, so it
                // gets only one share per pass.
                if (!both.contains(storage)) {
                    both.add(storage);
                }
            } else if (suppliesNet) {
                if (!suppliers.contains(storage)) {
                    suppliers.add(storage);
                }
            } else if (takesFromNet) {
                if (!demands.contains(storage)) {
                    demands.add(storage);
                }
            }
        }

        rotation++;
        int remaining = budget;
        // Each pass spends from one budget: with 1000 available, if the first pass moves 600, the
        // second may move up to 400 and the third only what is left.
        remaining -= transfer(suppliers, demands, remaining); // producers feed consumers first
        remaining -= transfer(suppliers, both, remaining);    // then dual-mode storages
        transfer(both, demands, remaining);                   // then storages feed consumers
    }

    /** Fair-share transfer; returns FE moved. */
    private int transfer(List<IEnergyStorage> suppliers, List<IEnergyStorage> demands, int remaining) {
        if (suppliers.isEmpty() || demands.isEmpty() || remaining <= 0) {
            return 0;
        }
        int moved = 0;
        int n = demands.size();
        // Round 0 offers each demand an even share; round 1 offers the whole leftover, in the same
        // rotated order. With 100 available and three demands, each is offered 33. If one takes
        // only 10, 76 have moved, and round 1 offers 24 to each demand in turn.
        for (int round = 0; round < 2 && remaining > moved; round++) {
            // The minimum of 1 means that, when less remains than there are demands, the first
            // demands in turn still get 1 each until it runs out.
            int share = round == 0 ? Math.max(1, (remaining - moved) / n) : remaining - moved;
            for (int j = 0; j < n && remaining > moved; j++) {
                IEnergyStorage demand = demands.get(Math.floorMod(rotation + j, n));
                // The simulated receive caps the offer at what this demand can take right now.
                int offer = demand.receiveEnergy(Math.min(share, remaining - moved), true);
                for (IEnergyStorage supply : suppliers) {
                    if (offer <= 0) {
                        break;
                    }
                    // One storage can appear in both lists when two of its faces have different
                    // modes; this skip stops it from feeding itself.
                    if (supply == demand) {
                        continue; // can't feed yourself through the wires
                    }
                    // The order is: simulate the extract, really receive, then really extract only
                    // the accepted amount, so the supplier is charged for no more than the demand
                    // took.
                    int drawn = supply.extractEnergy(offer, true);
                    if (drawn <= 0) {
                        continue;
                    }
                    int accepted = demand.receiveEnergy(drawn, false);
                    if (accepted > 0) {
                        supply.extractEnergy(accepted, false);
                        offer -= accepted;
                        moved += accepted;
                    }
                }
            }
        }
        return moved;
    }
}
