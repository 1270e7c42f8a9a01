// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects a mod's entries for one registry under its namespace. Once attached with
 * {@link #register(IEventBus)}, it adds them (in the order they were declared) to the registry
 * when the host posts that registry's {@link RegisterEvent}; holders resolve from then on.
 */
public class DeferredRegister<T> {
    private static final Set<ResourceKey<? extends Registry<?>>> KNOWN = new LinkedHashSet<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Function<Identifier, ? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
        synchronized (KNOWN) {
            KNOWN.add(registryKey);
        }
    }

    static Set<ResourceKey<? extends Registry<?>>> knownRegistryKeys() {
        synchronized (KNOWN) {
            return new LinkedHashSet<>(KNOWN);
        }
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    /**
     * In this stub, Blocks is the only typed register with a static factory. NeoForge also offers
     * createItems and createDataComponents, while here Items and DataComponents have only
     * protected constructors, so callers outside this package cannot build them.
     */
    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }

    /** Declares an entry made by the supplier. */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(name, id -> supplier.get());
    }

    /** Declares an entry made by the function from its full id. */
    public <I extends T> DeferredHolder<T, I> register(String name, Function<Identifier, ? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = createHolder(registryKey, id);
        add(holder, factory);
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return DeferredHolder.create(ResourceKey.create(registryKey, id));
    }

    protected final void add(DeferredHolder<T, ? extends T> holder, Function<Identifier, ? extends T> factory) {
        if (registered) throw new IllegalStateException("Cannot register " + holder.getId() + " after the registry event");
        for (DeferredHolder<T, ? extends T> existing : entries.keySet()) {
            if (existing.getId().equals(holder.getId())) throw new IllegalArgumentException("Duplicate registration " + holder.getId());
        }
        entries.put(holder, factory);
    }

    /** Attaches this register to the mod bus, so the registry event fills the registry. */
    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Register for " + registryKey.location() + " already attached");
        attached = true;
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey) return;
        Registry<T> registry = event.getRegistry(registryKey);
        registered = true;
        for (Map.Entry<DeferredHolder<T, ? extends T>, Function<Identifier, ? extends T>> e : entries.entrySet()) {
            Identifier id = e.getKey().getId();
            T value = e.getValue().apply(id);
            registry.registerEntry(id, value);
        }
    }

    /** The declared entries, in declaration order. */
    public Collection<DeferredHolder<T, ? extends T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() { return registryKey; }

    public String getNamespace() { return namespace; }

    /** A register of blocks, handing out {@link DeferredBlock}s. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> supplier) {
            return (DeferredBlock<B>) super.register(name, supplier);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <B extends Block> DeferredBlock<B> register(String name, Function<Identifier, ? extends B> factory) {
            return (DeferredBlock<B>) super.register(name, factory);
        }

        @Override
        protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceKey<? extends Registry<Block>> registryKey, Identifier id) {
            return DeferredBlock.createBlock(ResourceKey.create(registryKey, id));
        }
    }

    /** A register of items, handing out {@link DeferredItem}s. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> supplier) {
            return (DeferredItem<I>) super.register(name, supplier);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> register(String name, Function<Identifier, ? extends I> factory) {
            return (DeferredItem<I>) super.register(name, factory);
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<? extends Registry<Item>> registryKey, Identifier id) {
            return DeferredItem.createItem(ResourceKey.create(registryKey, id));
        }
    }

    /** A register of data component types. */
    public static class DataComponents extends DeferredRegister<DataComponentType<?>> {
        protected DataComponents(ResourceKey<Registry<DataComponentType<?>>> registryKey, String namespace) {
            super(registryKey, namespace);
        }
    }
}
