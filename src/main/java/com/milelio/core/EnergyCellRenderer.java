package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.Identifier;

/**
 * Draws the cell's charge as a column of lit segments on all four sides.
 * The drawn fraction eases toward the real one, so the bar glides instead
 * of jumping. Segments fill bottom-up; the top one fills partially.
 */
public class EnergyCellRenderer extends MilelioBlockEntityRenderer<EnergyCellBlockEntity> {

    private static final Identifier LIGHT = Identifier.fromNamespaceAndPath("milelio", "textures/block/energy_cell_light.png");

    private static final int SEGMENTS = 6;
    /** Horizontal extent of the bar on each face. */
    private static final float X0 = 0.3875f, X1 = 0.6125f;
    /** Bottom of the first segment, and segment pitch. */
    private static final float Y0 = 0.125f, STEP = 0.09375f;
    /** Inset from the pitch so segments read as stepped, not a solid bar. */
    private static final float GAP = 0.015625f;

    public EnergyCellRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void draw(EnergyCellBlockEntity be, float partialTick, PoseStack poseStack,
                        MilelioPainter.Batches bufferSource, int packedLight) {
        // Ease the drawn fraction toward the real one, snapping once close.
        float target = be.getChargeFraction();
        // Moves 8% of the remaining gap per frame; from 0 toward 1, the first frame shows 0.08 and
        // the next about 0.15.
        be.shownFraction += (target - be.shownFraction) * 0.08f;
        // Without this snap the eased value would approach the target forever and never settle.
        if (Math.abs(target - be.shownFraction) < 0.002f) {
            be.shownFraction = target;
        }
        // Fraction scaled to segments, for example 0.5 gives 3 lit segments.
        float lit = be.shownFraction * SEGMENTS;
        // A tiny leftover from easing would draw a sliver, so it counts as empty.
        if (lit <= 0.02f) {
            return; // empty: nothing lit
        }

        // Red below 20%, amber below 50%, green above.
        int[] rgb = (be.shownFraction < 0.2f)
                ? new int[] {240, 70, 50}
                : ((be.shownFraction < 0.5f) ? new int[] {245, 200, 60} : new int[] {90, 235, 110});

        // One painter for all four sides, full bright.
        MilelioPainter painter = bufferSource.painter(LIGHT, poseStack.last(), LightTexture.FULL_BRIGHT);
        // Tint the light texture with the band colour.
        painter.cr = rgb[0];
        painter.cg = rgb[1];
        painter.cb = rgb[2];

        for (int side = 0; side < 4; side++) {
            poseStack.pushPose();
            // Rotates about the block centre so each pass draws the same bar on the next face.
            poseStack.translate(0.5, 0, 0.5);
            poseStack.rotate(Axis.YP.rotationDegrees(side * 90));
            poseStack.translate(-0.5, 0, -0.5);

            painter.pose = poseStack.last();

            // With lit at 2.4, segments 0 and 1 fill fully and segment 2 fills 0.4 of its height.
            for (int i = 0; i < SEGMENTS && i < lit; i++) {
                float fill = Math.min(1.0f, lit - i); // partial top segment eases up
                float segBottom = Y0 + i * STEP + GAP;
                float segTop = segBottom + (STEP - 2 * GAP) * fill;
                // Slightly off the wall to avoid z-fighting.
                painter.box(X0, segBottom, -0.003, X1, segTop, 0.0);
            }

            // Each push must be popped inside the loop, or the rotations stack across faces.
            poseStack.popPose();
        }
    }
}
