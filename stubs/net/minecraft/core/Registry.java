// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * A registry: values by id, in registration order, with lookups by id, by key and by value,
 * and tags (lists of members). Registering an id twice fails.
 */
public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    public static final Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byIndex = new ArrayList<>();
    private final Map<T, Holder.Reference<T>> intrusive = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder.Reference<T>>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    // --- registering ---

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.registerEntry(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.registerEntry(id, value);
    }

    /** Adds value under id and returns its holder; an id or value already present fails. */
    public Holder.Reference<T> registerEntry(Identifier id, T value) {
        // Nothing freezes this registry, so values can be added at any time; a frozen Minecraft
        // registry throws on register.
        if (value == null) throw new IllegalArgumentException("Null value for " + id + " in " + key.location());
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.location() + ": " + id);
        ResourceKey<T> entryKey = ResourceKey.create(key, id);
        Holder.Reference<T> ref = intrusive.remove(value);
        if (ref == null) ref = new Holder.Reference<>(this, entryKey, value);
        else ref.bind(entryKey, value);
        byId.put(id, ref);
        byValue.put(value, ref);
        byIndex.add(ref);
        return ref;
    }

    /** A holder for a value that will be registered later; it binds when the value is registered. */
    public Holder.Reference<T> createIntrusiveHolder(T value) {
        Holder.Reference<T> existing = byValue.get(value);
        if (existing != null) return existing;
        // Any registry hands out intrusive holders here; in Minecraft a registry made without
        // intrusive holders throws.
        return intrusive.computeIfAbsent(value, v -> new Holder.Reference<>(this, null, v));
    }

    // --- lookups ---

    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.value();
    }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.location()); }

    public Optional<Holder.Reference<T>> get(int index) {
        return index >= 0 && index < byIndex.size() ? Optional.of(byIndex.get(index)) : Optional.empty();
    }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    public int size() { return byId.size(); }

    public int getId(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? -1 : byIndex.indexOf(ref);
    }

    public T byId(int index) { return get(index).map(Holder.Reference::value).orElse(null); }

    public Stream<T> stream() { return byIndex.stream().map(Holder.Reference::value); }

    @Override
    public Iterator<T> iterator() { return stream().toList().iterator(); }

    @Override
    public Stream<Holder.Reference<T>> listElements() { return List.copyOf(byIndex).stream(); }

    /** The registered holder of the value, or a direct holder if it is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(
                id -> containsKey(id) ? DataResult.success(getValue(id))
                        : DataResult.error(() -> "Unknown " + key.location() + " entry: " + id),
                value -> {
                    Identifier id = getKey(value);
                    // Encoding an unregistered value throws here, where Minecraft's codec returns
                    // an error result.
                    if (id == null) throw new IllegalStateException("Unregistered " + key.location() + " entry: " + value);
                    return id;
                });
    }

    // --- tags ---

    /** Adds the registered values to the tag (creating it if new). */
    @SafeVarargs
    public final void addToTag(TagKey<T> tag, T... values) {
        addToTag(tag, List.of(values));
    }

    public void addToTag(TagKey<T> tag, Collection<? extends T> values) {
        // Tags are filled only by these calls; a value added twice to the same tag is kept once.
        List<Holder.Reference<T>> members = tags.computeIfAbsent(tag, t -> new ArrayList<>());
        for (T value : values) {
            Holder.Reference<T> ref = byValue.get(value);
            if (ref == null) throw new IllegalStateException("Cannot tag unregistered value " + value + " as " + tag);
            if (ref.tags.add(tag)) members.add(ref);
        }
    }

    List<Holder.Reference<T>> tagMembers(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    /** A live view of the tag (empty while the tag has no members). */
    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        // Always present, even for a tag never filled; Minecraft's registry gives an empty
        // Optional for an unknown tag.
        return Optional.of(new HolderSet.Named<>(this, tag));
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return get(tag); }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
