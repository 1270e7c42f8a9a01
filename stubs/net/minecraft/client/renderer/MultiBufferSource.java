// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex consumer per render type. */
@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /**
     * A buffer source that would draw each batch when ended. The stand-in records instead: the open
     * buffers per render type, and on endBatch the finished batches a caller can read back.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, RecordingVertexConsumer> open = new LinkedHashMap<>();
        private final List<Batch> ended = new ArrayList<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return open.computeIfAbsent(renderType, t -> new RecordingVertexConsumer());
        }

        public void endBatch(RenderType renderType) {
            RecordingVertexConsumer consumer = open.remove(renderType);
            if (consumer != null && consumer.vertexCount() > 0) {
                ended.add(new Batch(renderType, consumer.vertices()));
            }
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(open.keySet())) {
                endBatch(type);
            }
        }

        public int vertexCount() {
            return ended.stream().mapToInt(b -> b.vertices().size()).sum();
        }

        public int quadCount() {
            return ended.stream().mapToInt(b -> b.vertices().size() / b.renderType().verticesPerPrimitive()).sum();
        }

        public void clear() {
            open.clear();
            ended.clear();
        }

        /** One ended batch: its render type and the vertices written to it. */
        public record Batch(RenderType renderType, List<RecordingVertexConsumer.Vertex> vertices) {
        }
    }
}
