// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.sprite.Material;
import net.neoforged.neoforge.client.fluid.FluidTintSource;

import org.jspecify.annotations.Nullable;

/** The sprites a fluid is drawn with: still, flowing and the optional overlay, plus its tint source. */
public record FluidModel(Material.Baked stillMaterial, Material.Baked flowingMaterial,
        Material.@Nullable Baked overlayMaterial, @Nullable FluidTintSource tintSource) {

    /** The unbaked form a mod registers: sprite names not yet looked up. */
    public record Unbaked(Material stillMaterial, Material flowingMaterial, @Nullable Material overlayMaterial,
            @Nullable FluidTintSource tintSource) {
        public FluidModel bake(TextureAtlas atlas) {
            return new FluidModel(stillMaterial.bake(atlas), flowingMaterial.bake(atlas),
                    overlayMaterial == null ? null : overlayMaterial.bake(atlas), tintSource);
        }
    }
}
