// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A handle to a value, either registered (a {@link Reference} with key and tags) or direct. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    default String getRegisteredName() { return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]"); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    /** A holder of an unregistered value. */
    record Direct<T>(T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public boolean is(TagKey<T> tag) { return false; }
        @Override public Stream<TagKey<T>> tags() { return Stream.empty(); }
    }

    /** The holder of a registry entry: its key, value and the tags it belongs to. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private ResourceKey<T> key;
        private T value;
        final Set<TagKey<T>> tags = new HashSet<>();

        Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        void bind(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Holder of " + value + " is not registered yet");
            return key;
        }

        public Registry<T> registry() { return owner; }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Unbound holder " + key);
            return value;
        }

        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
        /**
         * Before tags are bound this answers false; Minecraft throws IllegalStateException for
         * unbound tags.
         */
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        @Override public Stream<TagKey<T>> tags() { return Set.copyOf(tags).stream(); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
