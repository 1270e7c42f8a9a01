// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/** The named render pipelines GUI drawing refers to. */
public final class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui"));
    public static final RenderPipeline GUI_TEXTURED =
            new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_textured"));

    private RenderPipelines() {
    }
}
