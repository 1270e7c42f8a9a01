// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** All registries of a world: here the host's built-in ones (enchantments included). */
public interface RegistryAccess extends HolderLookup.Provider {
    /** The access over {@link BuiltInRegistries}; levels and buffers hand this out. */
    RegistryAccess BUILT_IN = new RegistryAccess() {
        @Override
        public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
            return BuiltInRegistries.lookup(key);
        }
    };

    static RegistryAccess builtIn() { return BUILT_IN; }

    @Override
    <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

    @Override
    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key.location()));
    }
}
