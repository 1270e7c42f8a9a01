package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Renders conduits through {@link ConduitRenderUtil}. The prefix function picks
 * the model name for a block entity; a null name skips drawing.
 */
public class MilelioConduitRenderer<T extends MilelioConduitBlockEntity> extends MilelioBlockEntityRenderer<T> {

    private final java.util.function.Function<T, String> prefix;

    public MilelioConduitRenderer(BlockEntityRendererProvider.Context context,
            java.util.function.Function<T, String> prefix) {
        this.prefix = prefix;
    }

    @Override
    protected void draw(T be, float partialTick, PoseStack p, MilelioPainter.Batches out, int light) {
        // A null name means this block entity has no model to draw.
        String name = prefix.apply(be);
        if (name != null) {
            ConduitRenderUtil.draw(p, out, name, be, light);
        }
    }

    @Override
    public int getViewDistance() {
        // Conduits are drawn up to 48 blocks away, so distant networks stop rendering beyond that.
        return 48;
    }
}
