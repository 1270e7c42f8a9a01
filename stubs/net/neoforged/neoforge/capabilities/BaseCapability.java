// Stand-in for the host (NeoForge capabilities): only what Milelio calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** A named capability: what type it gives (T) for which context (C). */
public abstract class BaseCapability<T, C> {
    /** Every capability created, so a new registration round can clear their providers. */
    static final List<BaseCapability<?, ?>> ALL = new ArrayList<>();

    private final Identifier name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;

    protected BaseCapability(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public final Identifier name() {
        return name;
    }

    public final Class<T> typeClass() {
        return typeClass;
    }

    public final Class<C> contextClass() {
        return contextClass;
    }

    /** Drops the registered providers (a new {@link RegisterCapabilitiesEvent} refills them). */
    abstract void clearProviders();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + "]";
    }
}
