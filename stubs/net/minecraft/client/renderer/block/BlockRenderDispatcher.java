// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws single blocks. The stand-in has no block models: it records each request and writes the block as
 * a unit cube (six quads) into the solid block buffer, so the geometry can be counted.
 */
public class BlockRenderDispatcher {
    /** Four corners of each face of the unit cube, by direction ordinal (down, up, north, south, west, east). */
    private static final float[][][] FACES = {
            {{0, 0, 0}, {1, 0, 0}, {1, 0, 1}, {0, 0, 1}},
            {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
            {{0, 0, 0}, {0, 1, 0}, {1, 1, 0}, {1, 0, 0}},
            {{0, 0, 1}, {1, 0, 1}, {1, 1, 1}, {0, 1, 1}},
            {{0, 0, 0}, {0, 0, 1}, {0, 1, 1}, {0, 1, 0}},
            {{1, 0, 0}, {1, 1, 0}, {1, 1, 1}, {1, 0, 1}},
    };
    private static final int[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
    private static final float[][] UV = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};

    private final List<Request> requests = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
            int packedOverlay) {
        PoseStack.Pose pose = poseStack.last();
        requests.add(new Request(state, pose.copy(), packedLight));
        VertexConsumer consumer = buffers.getBuffer(RenderType.solid());
        for (int face = 0; face < FACES.length; face++) {
            int[] n = NORMALS[face];
            for (int i = 0; i < 4; i++) {
                float[] c = FACES[face][i];
                consumer.addVertex(pose, c[0], c[1], c[2]).setColor(-1).setUv(UV[i][0], UV[i][1])
                        .setOverlay(packedOverlay).setLight(packedLight).setNormal(pose, n[0], n[1], n[2]);
            }
        }
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    public void clear() {
        requests.clear();
    }

    /** One recorded block draw: the state and the pose it was drawn at. */
    public record Request(BlockState state, PoseStack.Pose pose, int packedLight) {
    }
}
