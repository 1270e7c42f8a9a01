// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

/** Draws submitted models; the stand-in keeps only the crumbling overlay description. */
public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    /** The block-breaking overlay: progress 0..9 and the pose it is drawn at. */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}
