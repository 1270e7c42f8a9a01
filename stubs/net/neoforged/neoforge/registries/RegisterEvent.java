// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted on the mod bus once per registry, in the host's registry order; listeners (deferred
 * registers) add their entries to that registry.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    /**
     * The order the host fills its registries in: fluid types, sounds, fluids, blocks, data
     * components (items may use them), items, then the rest.
     */
    public static final List<ResourceKey<? extends Registry<?>>> ORDER = List.of(
            NeoForgeRegistries.Keys.FLUID_TYPES,
            Registries.SOUND_EVENT,
            Registries.FLUID,
            Registries.BLOCK,
            Registries.DATA_COMPONENT_TYPE,
            Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE,
            Registries.MENU,
            Registries.RECIPE_TYPE,
            Registries.RECIPE_SERIALIZER,
            Registries.CREATIVE_MODE_TAB);

    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    /** Posts one event per registry on the mod bus: those in ORDER first, then any other known registry. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void postAll(IEventBus modBus) {
        Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>(ORDER);
        keys.addAll(DeferredRegister.knownRegistryKeys());
        for (ResourceKey key : new ArrayList<>(keys)) {
            modBus.post(new RegisterEvent(key, BuiltInRegistries.registry(key)));
        }
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return key == registryKey ? (Registry<T>) registry : null;
    }
}
