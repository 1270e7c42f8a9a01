// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The changes a stack makes to its item's components: a value set, or (empty Optional) a
 * component removed. Immutable.
 */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    private final Map<DataComponentType<?>, Optional<?>> changes;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = changes;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The change for the type: null when unchanged, empty when removed. */
    public Optional<?> get(DataComponentType<?> type) {
        return changes.get(type);
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    public int size() {
        return changes.size();
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableMap(changes).entrySet();
    }

    public DataComponentPatch with(DataComponentType<?> type, Optional<?> change) {
        Map<DataComponentType<?>, Optional<?>> copy = new LinkedHashMap<>(changes);
        copy.put(type, change);
        return new DataComponentPatch(copy);
    }

    public DataComponentPatch without(DataComponentType<?> type) {
        if (!changes.containsKey(type)) return this;
        Map<DataComponentType<?>, Optional<?>> copy = new LinkedHashMap<>(changes);
        copy.remove(type);
        return new DataComponentPatch(copy);
    }

    /** Applies the changes onto a map being built. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyTo(DataComponentMap.Builder builder) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : changes.entrySet()) {
            builder.set((DataComponentType) e.getKey(), e.getValue().orElse(null));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && changes.equals(other.changes);
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }

    @Override
    public String toString() {
        return "Patch" + changes;
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            changes.put(type, Optional.of(value));
            return this;
        }

        public Builder remove(DataComponentType<?> type) {
            changes.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return changes.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(changes));
        }
    }
}
