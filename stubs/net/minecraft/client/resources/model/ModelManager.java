// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.FluidStateModelSet;
import net.minecraft.client.renderer.texture.TextureAtlas;

/** The client's baked models; the stand-in keeps the fluid models. */
public class ModelManager {
    private final FluidStateModelSet fluidStateModelSet = new FluidStateModelSet(TextureAtlas.blocks());

    public FluidStateModelSet getFluidStateModelSet() {
        return fluidStateModelSet;
    }
}
