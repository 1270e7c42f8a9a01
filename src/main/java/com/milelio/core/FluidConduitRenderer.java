/*
 * Draws a fluid conduit block entity by handing the fixed model name "fluid_conduit", along with
 * the pose, buffers, light and overlay, to the shared conduit drawing helper.
 */
package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class FluidConduitRenderer implements BlockEntityRenderer<FluidConduitBlockEntity> {

    public FluidConduitRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(FluidConduitBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        ConduitRenderUtil.draw(poseStack, bufferSource, "fluid_conduit", be, packedLight, packedOverlay);
    }

    @Override
    public int getViewDistance() {
        // Beyond this distance in blocks the renderer is skipped; the energy and item conduit
        // renderers use the same value.
        return 48;
    }
}
