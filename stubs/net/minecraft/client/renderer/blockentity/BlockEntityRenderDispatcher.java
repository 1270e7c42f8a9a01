// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jspecify.annotations.Nullable;

/**
 * Runs the registered block entity renderers as the host's level renderer would: extract a state from
 * the block entity, then submit it with the pose moved to the block relative to the camera.
 */
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers;

    /** Creates the renderers from the providers registered so far. */
    public BlockEntityRenderDispatcher() {
        this.renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity, S extends BlockEntityRenderState> @Nullable BlockEntityRenderer<E, S> getRenderer(
            E blockEntity) {
        return (BlockEntityRenderer<E, S>) renderers.get(blockEntity.getType());
    }

    /** The block entity's render state, or null when it has no renderer or is out of view distance. */
    public <E extends BlockEntity, S extends BlockEntityRenderState> @Nullable S tryExtractRenderState(
            E blockEntity, float partialTick, CameraRenderState camera) {
        BlockEntityRenderer<E, S> renderer = getRenderer(blockEntity);
        if (renderer == null || blockEntity.getLevel() == null || !renderer.shouldRender(blockEntity, camera.pos)) {
            return null;
        }
        S state = renderer.createRenderState();
        // No crumbling overlay is passed here, so break progress never reaches the state; the host
        // passes it for a block being broken.
        renderer.extractRenderState(blockEntity, state, partialTick, camera.pos, null);
        return state;
    }

    @SuppressWarnings("unchecked")
    public <S extends BlockEntityRenderState> void submit(S state, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera) {
        BlockEntityRenderer<?, S> renderer = (BlockEntityRenderer<?, S>) renderers.get(state.blockEntityType);
        if (renderer == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(state.blockPos.getX() - camera.pos.x, state.blockPos.getY() - camera.pos.y,
                state.blockPos.getZ() - camera.pos.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }

    /** Extracts and submits one block entity; returns whether anything was submitted for it. */
    public boolean render(BlockEntity blockEntity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera) {
        BlockEntityRenderState state = tryExtractRenderState(blockEntity, partialTick, camera);
        if (state == null) {
            return false;
        }
        submit(state, poseStack, collector, camera);
        return true;
    }
}
