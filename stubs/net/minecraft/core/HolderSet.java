// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

/** A set of holders: a fixed list, or a named tag whose members are read from its registry. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean contains(Holder<T> holder);

    Optional<TagKey<T>> unwrapKey();

    default Holder<T> get(int i) { return stream().toList().get(i); }

    @Override
    default Iterator<Holder<T>> iterator() { return stream().iterator(); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    static <T> HolderSet<T> empty() { return new Direct<>(List.of()); }

    /** A fixed list of holders. */
    final class Direct<T> implements HolderSet<T> {
        private final List<? extends Holder<T>> holders;

        Direct(List<? extends Holder<T>> holders) { this.holders = holders; }

        @Override public Stream<Holder<T>> stream() { return holders.stream().map(h -> (Holder<T>) h); }
        @Override public int size() { return holders.size(); }

        @Override
        public boolean contains(Holder<T> holder) {
            // Matches by identity of the held values, so a direct holder of a registered value
            // counts as a member; Minecraft's direct set checks holder equality instead.
            for (Holder<T> h : holders) if (h.value() == holder.value()) return true;
            return false;
        }

        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public String toString() { return "DirectSet" + holders; }
    }

    /** The members of a tag, read live from the registry. */
    final class Named<T> implements HolderSet<T> {
        private final Registry<T> registry;
        private final TagKey<T> key;

        Named(Registry<T> registry, TagKey<T> key) {
            this.registry = registry;
            this.key = key;
        }

        public TagKey<T> key() { return key; }

        /**
         * Reads the registry on each call and gives an empty stream for a tag that was never
         * filled; in Minecraft a named set whose contents were never bound throws.
         */
        @Override public Stream<Holder<T>> stream() { return registry.tagMembers(key).stream().map(h -> (Holder<T>) h); }
        @Override public int size() { return registry.tagMembers(key).size(); }
        @Override public boolean contains(Holder<T> holder) { return registry.tagMembers(key).stream().anyMatch(h -> h.value() == holder.value()); }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public String toString() { return "NamedSet(" + key + ")"; }
    }
}
