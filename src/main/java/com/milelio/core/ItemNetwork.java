package com.milelio.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * A cached conduit group: BFS from one member over face-connectable links. Endpoint lists can be ordered
 * nearest-first by hop distance from any member.
 */
final class ItemNetwork {
    /** One consumer face and the conduit that owns it. */
    record Endpoint(ItemConduitBlockEntity conduit, Direction side) {}

    /**
     * This limits how far one build can go; conduits past it are left out of this network.
     */
    private static final int MAX_MEMBERS = 4096;

    /** Adjacency between conduits: each member's face-valid linked conduits. */
    private final Map<ItemConduitBlockEntity, List<ItemConduitBlockEntity>> links = new IdentityHashMap<>();
    /** Member → its consumer endpoints. */
    private final Map<ItemConduitBlockEntity, List<Endpoint>> ends = new IdentityHashMap<>();
    /** Origin member → endpoints sorted by hop distance (memoized per origin). */
    private final Map<ItemConduitBlockEntity, List<Endpoint>> nearestFirst = new IdentityHashMap<>();

    boolean invalid;
    private long builtAt;

    /** Rebuild-worthy when marked invalid, or once the cache is older than 200 ticks. */
    boolean isStale(ServerLevel level) {
        // Game-time age beyond 200 ticks counts as stale even if nothing marked it invalid.
        return invalid || level.getGameTime() - builtAt > 200; // 10s TTL backstop
    }

    static ItemNetwork build(ServerLevel level, ItemConduitBlockEntity start) {
        ItemNetwork net = new ItemNetwork();
        // The build time is stamped before the walk, so isStale measures from the start of the
        // build.
        net.builtAt = level.getGameTime();
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<ItemConduitBlockEntity> queue = new ArrayDeque<>();
        queue.add(start);
        // Visited is keyed by position and marked when a conduit is queued, so each conduit is
        // queued at most once even when reached by several links.
        visited.add(start.getBlockPos());
        // The size check runs before each poll, so a group bigger than MAX_MEMBERS stops with
        // queued conduits never claimed.
        while (!queue.isEmpty() && net.links.size() < MAX_MEMBERS) {
            ItemConduitBlockEntity conduit = queue.poll();
            conduit.network = net; // claim the member (may overwrite a stale network)
            List<ItemConduitBlockEntity> linked = new ArrayList<>();
            List<Endpoint> endpoints = new ArrayList<>();
            BlockPos from = conduit.getBlockPos();
            for (Direction side : MilelioNeighborCaps.DIRECTIONS) {
                // A link needs both faces enabled: this conduit's face here, the neighbor's
                // opposite face below.
                if (conduit.faceModes[side.ordinal()] == (byte) MilelioIOMode.DISABLED.ordinal()) continue;
                BlockPos nPos = from.relative(side);
                // Links only form to loaded neighbors — an unloaded span is read as a wall.
                if (!level.isLoaded(nPos)) continue;
                if (level.getBlockEntity(nPos) instanceof ItemConduitBlockEntity other) {
                    if (other.faceModes[side.getOpposite().ordinal()] == (byte) MilelioIOMode.DISABLED.ordinal()) continue;
                    // A linked conduit is added to the adjacency even when it was already visited;
                    // only queueing is deduplicated.
                    linked.add(other);
                    if (visited.add(nPos)) queue.add(other);
                } else if (conduit.neighborItems(level, side) != null) {
                    endpoints.add(new Endpoint(conduit, side));
                }
            }
            net.links.put(conduit, linked);
            net.ends.put(conduit, endpoints);
        }
        return net;
    }

    /** Consumer endpoints ordered nearest-first (by conduit hops) from {@code from} — memoized per origin. */
    List<Endpoint> nearestFirst(ItemConduitBlockEntity from) {
        // The result is cached per origin for the life of this network, which is only valid
        // because any change leads to a rebuild.
        return nearestFirst.computeIfAbsent(from, start -> {
            List<Endpoint> order = new ArrayList<>();
            Set<ItemConduitBlockEntity> seen = new HashSet<>();
            ArrayDeque<ItemConduitBlockEntity> queue = new ArrayDeque<>();
            queue.add(start);
            seen.add(start);
            while (!queue.isEmpty()) {
                ItemConduitBlockEntity member = queue.poll();
                // Endpoints are appended in BFS order, so all of a closer conduit's endpoints come
                // before any farther one's; within one conduit they keep direction order.
                order.addAll(ends.getOrDefault(member, List.of()));
                for (ItemConduitBlockEntity other : links.getOrDefault(member, List.of())) {
                    if (seen.add(other)) queue.add(other);
                }
            }
            return order;
        });
    }
}
