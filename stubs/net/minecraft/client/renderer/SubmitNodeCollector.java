// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;


/** Where renderers submit what is to be drawn this frame. {@link SubmitNodeStorage} records it. */
public interface SubmitNodeCollector {
    /** Submits geometry the renderer writes itself, at the pose on top of {@code poseStack}. */
    void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer);

    /** Writes vertices for one custom geometry submission. */
    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
