// Stand-in for the host (NeoForge capabilities): only what Milelio calls.
package net.neoforged.neoforge.capabilities;

import java.lang.ref.WeakReference;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jspecify.annotations.Nullable;

/**
 * Remembers the capability at one position of a level. The answer is looked up again only after
 * the level invalidated the position (block or block entity changed, or
 * {@code invalidateCapabilities}), which it reports through a listener registered at creation.
 */
public final class BlockCapabilityCache<T, C> {
    private final BlockCapability<T, C> capability;
    private final ServerLevel level;
    private final BlockPos pos;
    private final C context;
    private final BooleanSupplier isValid;
    private final Runnable invalidationListener;
    private boolean cacheValid;
    private @Nullable T cached;

    private BlockCapabilityCache(BlockCapability<T, C> capability, ServerLevel level, BlockPos pos, C context,
            BooleanSupplier isValid, Runnable invalidationListener) {
        this.capability = capability;
        this.level = level;
        this.pos = pos;
        this.context = context;
        this.isValid = isValid;
        this.invalidationListener = invalidationListener;
    }

    public static <T, C> BlockCapabilityCache<T, C> create(BlockCapability<T, C> capability, ServerLevel level,
            BlockPos pos, C context) {
        return create(capability, level, pos, context, () -> true, () -> {});
    }

    /**
     * @param isValid              while false the cache answers null and stops listening
     * @param invalidationListener run each time the position is invalidated
     */
    public static <T, C> BlockCapabilityCache<T, C> create(BlockCapability<T, C> capability, ServerLevel level,
            BlockPos pos, C context, BooleanSupplier isValid, Runnable invalidationListener) {
        BlockCapabilityCache<T, C> cache = new BlockCapabilityCache<>(capability, level, pos.immutable(), context,
                isValid, invalidationListener);
        // Held weakly, so a cache nobody keeps stops listening.
        WeakReference<BlockCapabilityCache<T, C>> ref = new WeakReference<>(cache);
        level.registerCapabilityListener(cache.pos, () -> {
            BlockCapabilityCache<T, C> c = ref.get();
            if (c == null || !c.isValid.getAsBoolean()) return false;
            c.cacheValid = false;
            c.cached = null;
            c.invalidationListener.run();
            return true;
        });
        return cache;
    }

    public ServerLevel level() {
        return level;
    }

    public BlockPos pos() {
        return pos;
    }

    public C context() {
        return context;
    }

    /** The capability at the position, looked up again only after an invalidation. */
    public @Nullable T getCapability() {
        if (!isValid.getAsBoolean()) return null;
        if (!cacheValid) {
            cached = capability.getCapability(level, pos, null, null, context);
            cacheValid = true;
        }
        return cached;
    }
}
