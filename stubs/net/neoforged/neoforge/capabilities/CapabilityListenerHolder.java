// Stand-in for the host (NeoForge capabilities): only what Milelio calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** The capability invalidation listeners of one level, by position (the level holds one). */
public final class CapabilityListenerHolder {
    private final Map<BlockPos, List<ICapabilityInvalidationListener>> listeners = new HashMap<>();

    public void addListener(BlockPos pos, ICapabilityInvalidationListener listener) {
        listeners.computeIfAbsent(pos.immutable(), p -> new ArrayList<>()).add(listener);
    }

    /** Tells every listener at the position; those that return false are dropped. */
    public void invalidatePos(BlockPos pos) {
        List<ICapabilityInvalidationListener> list = listeners.get(pos);
        if (list == null) return;
        // A listener may register new listeners while it runs, so a copy is walked.
        for (ICapabilityInvalidationListener listener : new ArrayList<>(list)) {
            if (!listener.onInvalidate()) list.remove(listener);
        }
        if (list.isEmpty()) listeners.remove(pos);
    }
}
