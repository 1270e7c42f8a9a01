package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Draws a {@link MilelioSceneRenderState} into its GUI picture: the blocks at their scene
 * coordinates, or the item, turned by the state's pitch and yaw about its centre, and the face
 * tints over the unit block at the scene origin.
 */
public class MilelioSceneRenderer extends PictureInPictureRenderer<MilelioSceneRenderState> {

    /**
     * The four corners of each face of the unit cube, by {@code Direction} ordinal (down, up,
     * north, south, west, east), wound counter-clockwise seen from outside the face.
     */
    public static final float[][][] CORNERS = {
            {{0, 0, 0}, {1, 0, 0}, {1, 0, 1}, {0, 0, 1}},
            {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
            {{0, 0, 0}, {0, 1, 0}, {1, 1, 0}, {1, 0, 0}},
            {{0, 0, 1}, {1, 0, 1}, {1, 1, 1}, {0, 1, 1}},
            {{0, 0, 0}, {0, 0, 1}, {0, 1, 1}, {0, 1, 0}},
            {{1, 0, 0}, {1, 1, 0}, {1, 1, 1}, {1, 0, 1}},
    };

    /** Outward normal of each face, same order as {@link #CORNERS}. */
    private static final int[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    /** Tints sit this far off the faces so they do not fight the block's own quads. */
    private static final float TINT_OFFSET = 0.002F;
    /**
     * Packed full block and sky light, so the scene draws the same regardless of world light.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    public MilelioSceneRenderer(MultiBufferSource.BufferSource bufferSource) {
        super(bufferSource);
    }

    @Override
    public Class<MilelioSceneRenderState> getRenderStateClass() {
        return MilelioSceneRenderState.class;
    }

    @Override
    protected void renderToTexture(MilelioSceneRenderState state, PoseStack pose) {
        // Pushed here and popped at the end, so the caller's pose is unchanged afterwards.
        pose.pushPose();
        // Same turn as the face picker's hit test: pitch about X, then yaw about Y, around the
        // scene centre.
        pose.rotate(Axis.XP.rotationDegrees(state.pitch()));
        pose.rotate(Axis.YP.rotationDegrees(state.yaw()));
        // Transforms apply to vertices in reverse order: each vertex is first shifted so the scene
        // centre sits at the origin, then yawed, then pitched.
        pose.translate(-state.centerX(), -state.centerY(), -state.centerZ());

        Minecraft mc = Minecraft.getInstance();
        for (MilelioSceneRenderState.Entry entry : state.blocks()) {
            pose.pushPose();
            // Entry coordinates are in the same scene space as the centre, before the centring
            // shift.
            pose.translate(entry.x(), entry.y(), entry.z());
            mc.getBlockRenderer().renderSingleBlock(entry.state(), pose, bufferSource, FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY);
            pose.popPose();
        }
        if (!state.item().isEmpty()) {
            pose.pushPose();
            // Items are modelled around the centre of the unit cube.
            pose.translate(state.centerX(), state.centerY(), state.centerZ());
            mc.getItemRenderer().renderStatic(state.item(), ItemDisplayContext.GUI, FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY, pose, bufferSource, mc.level, 0);
            pose.popPose();
        }
        int[] tints = state.faceTints();
        if (tints != null) {
            // The tint quads are flat colour, with no texture.
            VertexConsumer consumer = bufferSource.getBuffer(RenderType.debugQuads());
            PoseStack.Pose last = pose.last();
            // Bounded by both lengths: a shorter tint array tints only the first faces, and extra
            // entries are ignored.
            for (int face = 0; face < CORNERS.length && face < tints.length; face++) {
                // Alpha 0 leaves the face bare.
                if (tints[face] >>> 24 == 0) continue;
                int[] n = NORMALS[face];
                for (float[] c : CORNERS[face]) {
                    // Each corner moves TINT_OFFSET outward along the face normal, so the tint
                    // lies just outside the block's surface.
                    consumer.addVertex(last, c[0] + n[0] * TINT_OFFSET, c[1] + n[1] * TINT_OFFSET,
                            c[2] + n[2] * TINT_OFFSET).setColor(tints[face]);
                }
            }
        }
        // Draws everything queued so far while this picture's pose is current.
        bufferSource.endBatch();
        pose.popPose();
    }

    @Override
    protected String getTextureLabel() {
        return "milelio scene";
    }
}
