/*
 * Gives a block cached access to each of its six neighbours' energy, item or fluid capability,
 * wrapped in a view type. Each side lazily gets its own capability cache on the first get call,
 * and the last raw object and its view are kept per side.
 */
package com.milelio.core;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jspecify.annotations.Nullable;

/**
 * Per-direction capability caches for reading neighbouring blocks.
 *
 * <p>The view is only recomputed when the neighbour's capability object changes,
 * so callers get the same wrapper back while nothing has changed.
 */
public final class MilelioNeighborCaps<T> {

    public static final Direction[] DIRECTIONS = Direction.values();

    private final BlockCapability<Object, @Nullable Direction> capability;
    private final Function<Object, T> view;
    /**
     * Indexed by Direction.ordinal(), with one slot per direction; the three arrays share that
     * index.
     */
    private final BlockCapabilityCache<Object, @Nullable Direction>[] caches = new BlockCapabilityCache[6];
    private final Object[] lastRaw = new Object[6];
    private final Object[] lastView = new Object[6];

    @SuppressWarnings("unchecked")
    private <C> MilelioNeighborCaps(
            BlockCapability<C, @Nullable Direction> capability,
            Function<C, T> view) {
        // Erasing C to Object lets one class hold any capability; view only receives objects
        // returned by the matching capability.
        this.capability = (BlockCapability<Object, @Nullable Direction>) capability;
        this.view = (Function<Object, T>) view;
    }

    public static MilelioNeighborCaps<IEnergyStorage> energy() {
        return new MilelioNeighborCaps<>(Capabilities.Energy.BLOCK, IEnergyStorage::of);
    }

    public static MilelioNeighborCaps<IItemHandler> items() {
        return new MilelioNeighborCaps<>(Capabilities.Item.BLOCK, IItemHandler::of);
    }

    public static MilelioNeighborCaps<IFluidHandler> fluids() {
        return new MilelioNeighborCaps<>(Capabilities.Fluid.BLOCK, IFluidHandler::of);
    }

    /** The cached view of the capability on the neighbour in that direction, or null. */
    @SuppressWarnings("unchecked")
    public @Nullable T get(ServerLevel level, BlockPos pos, Direction side) {
        int i = side.ordinal();
        var cache = caches[i];
        // The cache is bound to the position passed on the first call for this side; later pos
        // arguments do not move it.
        if (cache == null) {
            BlockPos neighbour = pos.relative(side);
            // No cache is stored here, so the next call tries again once the neighbour loads.
            if (!level.isLoaded(neighbour)) return null;
            // Asks from the neighbour's facing side: for EAST, the block at x+1 is queried on its
            // WEST face.
            cache = BlockCapabilityCache.create(capability, level, neighbour, side.getOpposite());
            caches[i] = cache;
        }
        Object object = cache.getCapability();
        if (object == null) {
            // Clearing both slots means a returning capability gets a fresh view.
            lastRaw[i] = null;
            lastView[i] = null;
            return null;
        }
        // Identity comparison, so only a different object triggers a new view.
        if (object != lastRaw[i]) {
            lastRaw[i] = object;
            lastView[i] = view.apply(object);
        }
        return (T) lastView[i];
    }
}
