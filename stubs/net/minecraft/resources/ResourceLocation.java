// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
// The older name of Identifier, kept for the one old-version file that still names it.
package net.minecraft.resources;

public final class ResourceLocation {
    private final Identifier id;

    private ResourceLocation(Identifier id) { this.id = id; }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(Identifier.fromNamespaceAndPath(namespace, path));
    }

    public String getNamespace() { return id.getNamespace(); }
    public String getPath() { return id.getPath(); }

    @Override
    public boolean equals(Object o) { return o instanceof ResourceLocation r && r.id.equals(id); }
    @Override
    public int hashCode() { return id.hashCode(); }
    @Override
    public String toString() { return id.toString(); }
}
