/*
 * Draws an energy conduit block entity through the shared conduit drawing helper, building the
 * model name from the block's tier, and sets how far away it stays visible.
 */
package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class EnergyConduitRenderer implements BlockEntityRenderer<EnergyConduitBlockEntity> {

    public EnergyConduitRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(EnergyConduitBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        if (be.getBlockState().getBlock() instanceof EnergyConduitBlock block) {
            // The name is the tier value followed by "_energy_conduit". Nothing is drawn when the
            // block state no longer holds an EnergyConduitBlock.
            ConduitRenderUtil.draw(poseStack, bufferSource, block.getTier() + "_energy_conduit", be, packedLight, packedOverlay);
        }
    }

    @Override
    public int getViewDistance() {
        return 48;
    }
}
