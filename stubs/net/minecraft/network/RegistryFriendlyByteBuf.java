// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

/** A buffer that also knows the registries, for values written by registry id. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    /** An empty buffer over the host's built-in registries. */
    public RegistryFriendlyByteBuf() { this(RegistryAccess.builtIn()); }

    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }

    public RegistryAccess registryAccess() { return registryAccess; }
}
