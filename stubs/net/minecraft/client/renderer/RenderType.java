// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** How submitted geometry would be drawn: a named kind plus its texture. Geometry is in quads. */
public final class RenderType {
    private final String name;
    private final @Nullable Identifier texture;

    public RenderType(String name, @Nullable Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType solid() {
        return new RenderType("solid", TextureAtlas.LOCATION_BLOCKS);
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType armorCutoutNoCull(Identifier texture) {
        return new RenderType("armor_cutout_no_cull", texture);
    }

    /** Untextured coloured quads. */
    public static RenderType debugQuads() {
        return new RenderType("debug_quads", null);
    }

    public String name() {
        return name;
    }

    public @Nullable Identifier texture() {
        return texture;
    }

    /** Vertices per primitive. */
    public int verticesPerPrimitive() {
        return 4;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by name and texture here; the host's render types are shared instances compared by
        // identity.
        return o instanceof RenderType other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + (texture != null ? ", " + texture : "") + "]";
    }
}
