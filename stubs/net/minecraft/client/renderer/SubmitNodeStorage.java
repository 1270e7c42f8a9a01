// Stand-in for the host (Minecraft, NeoForge or JEI): a submit collector that records what is submitted.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;

import net.minecraft.resources.Identifier;

/**
 * Records each submission. Custom geometry runs at once against a recording vertex consumer, so a
 * caller can count the quads and vertices a renderer emits and read them back.
 */
public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<CustomGeometrySubmit> customGeometry = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        PoseStack.Pose pose = poseStack.last().copy();
        RecordingVertexConsumer consumer = new RecordingVertexConsumer();
        renderer.render(pose, consumer);
        customGeometry.add(new CustomGeometrySubmit(pose, renderType, consumer.vertices()));
    }

    public List<CustomGeometrySubmit> customGeometry() {
        return Collections.unmodifiableList(customGeometry);
    }

    public int vertexCount() {
        return customGeometry.stream().mapToInt(s -> s.vertices().size()).sum();
    }

    public int quadCount() {
        return customGeometry.stream().mapToInt(CustomGeometrySubmit::primitiveCount).sum();
    }

    /** Quads submitted with the given texture. */
    public int quadCount(Identifier texture) {
        return customGeometry.stream().filter(s -> texture.equals(s.renderType().texture()))
                .mapToInt(CustomGeometrySubmit::primitiveCount).sum();
    }

    public void clear() {
        customGeometry.clear();
    }

    /** One recorded submission: the pose it was submitted at, its render type and the vertices written. */
    public record CustomGeometrySubmit(PoseStack.Pose pose, RenderType renderType,
            List<RecordingVertexConsumer.Vertex> vertices) {
        public int primitiveCount() {
            return vertices.size() / renderType.verticesPerPrimitive();
        }
    }
}
