/*
 * Draws an item conduit block entity by passing the fixed model name "rapid_item_conduit" and the
 * current pose, buffers, light and overlay to the shared conduit drawing helper.
 */
package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class ItemConduitRenderer implements BlockEntityRenderer<ItemConduitBlockEntity> {

    public ItemConduitRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(ItemConduitBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // All item conduits share one model name, whereas energy conduits pick theirs by tier.
        ConduitRenderUtil.draw(poseStack, bufferSource, "rapid_item_conduit", be, packedLight, packedOverlay);
    }

    @Override
    public int getViewDistance() {
        return 48;
    }
}
