// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * A named handle to a registry entry that may not exist yet: get() finds the value in the
 * registry once the registry event has filled it, and fails before that.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    private Registry<R> registry() {
        ResourceKey<Registry<R>> registryKey = ResourceKey.createRegistryKey(key.registry());
        return BuiltInRegistries.registry(registryKey);
    }

    private Optional<Holder.Reference<R>> reference() {
        return registry().get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) reference().orElseThrow(() -> new IllegalStateException("Registry entry not present: " + key.location())).value();
    }

    @Override
    public R value() { return get(); }

    public Identifier getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override
    public boolean is(TagKey<R> tag) { return reference().map(r -> r.is(tag)).orElse(false); }

    @Override
    public Stream<TagKey<R>> tags() { return reference().map(Holder.Reference::tags).orElseGet(Stream::empty); }

    @Override
    public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key == key; }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "DeferredHolder{" + key + "}"; }
}
