package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

/**
 * Draws one conduit tube onto a painter: arms toward its connected
 * neighbours, a core (hidden on a straight two-way run, which the arms
 * already form), and the per-face {@link MilelioConduitBlockEntity#plugStyle}
 * connector plugs.
 */
public final class ConduitRenderUtil {

    /**
     * Sizes in block units, measured from the centre along the arm's local up axis. FACE stops
     * just under 0.5 so the plate stays inside the block.
     */
    private static final double ARM = 0.09375, CORE = 0.15625, NECK = 0.125, PLATE = 0.21875, PLATE_START = 0.4375, FACE = 0.499;
    private static final String[] MODES = {"auto", "input", "output", "both"};

    private ConduitRenderUtil() {}

    private static Identifier tex(String name) {
        return Identifier.fromNamespaceAndPath("milelio", "textures/block/" + name + ".png");
    }

    /** {@code prefix} selects the arm and core textures. */
    public static void draw(PoseStack poseStack, MilelioPainter.Batches out, String prefix, MilelioConduitBlockEntity be, int light) {
        int connected = 0;
        boolean straight = false;
        // A straight run needs exactly two connections on opposite sides; the three checked axes
        // cover all pairs.
        for (Direction d : MilelioNeighborCaps.DIRECTIONS) if (be.isConnected(d)) connected++;
        if (connected == 2) {
            for (Direction a : new Direction[]{Direction.NORTH, Direction.EAST, Direction.UP}) {
                if (be.isConnected(a) && be.isConnected(a.getOpposite())) straight = true;
            }
        }

        if (connected > 0) {
            MilelioPainter arm = out.painter(tex(prefix + "_arm"), poseStack.last(), light);
            for (Direction d : MilelioNeighborCaps.DIRECTIONS) {
                if (!be.isConnected(d)) continue;
                // along pushes a pose; every call is matched by the popPose after drawing.
                along(poseStack, d);
                arm.pose = poseStack.last();
                // A cable link runs to the block face; otherwise the arm
                // stops where the connector plug begins.
                double tipD = be.isCableLink(d) ? 0.5 : PLATE_START;
                // On a straight run the arm starts at the centre, so the two arms meet and replace
                // the hidden core.
                arm.box(-ARM, straight ? 0 : CORE, -ARM, ARM, tipD, ARM);
                poseStack.popPose();
            }
        }
        if (!straight) {
            MilelioPainter core = out.painter(tex(prefix + "_core"), poseStack.last(), light);
            poseStack.pushPose();
            poseStack.translate(0.5, 0.5, 0.5);
            core.pose = poseStack.last();
            core.box(-CORE, -CORE, -CORE, CORE, CORE, CORE);
            poseStack.popPose();
        }

        // One painter per plug style, created only when some face uses it.
        for (int m = 0; m < MODES.length; m++) {
            MilelioPainter plate = null;
            for (Direction d : MilelioNeighborCaps.DIRECTIONS) {
                // plugStyle values index MODES, 0 to 3; cable links get no plug.
                if (!be.isConnected(d) || be.isCableLink(d) || be.plugStyle(d) != m) continue;
                if (plate == null) {
                    plate = out.painter(tex("conduit_connector_" + MODES[m]), poseStack.last(), light);
                }
                along(poseStack, d);
                plate.pose = poseStack.last();
                // The neck runs from 0.375 to the plate, inside the span of the arm.
                plate.box(-NECK, 0.375, -NECK, NECK, PLATE_START, NECK);
                plate.box(-PLATE, PLATE_START, -PLATE, PLATE, FACE, PLATE);
                poseStack.popPose();
            }
        }
    }

    private static void along(PoseStack poseStack, Direction d) {
        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        // Each rotation turns local up (+Y) to face d, so one set of boxes serves all six sides.
        switch (d) {
            case UP -> {}
            case DOWN -> poseStack.rotate(Axis.XP.rotationDegrees(180));
            case NORTH -> poseStack.rotate(Axis.XP.rotationDegrees(-90));
            case SOUTH -> poseStack.rotate(Axis.XP.rotationDegrees(90));
            case WEST -> poseStack.rotate(Axis.ZP.rotationDegrees(90));
            case EAST -> poseStack.rotate(Axis.ZP.rotationDegrees(-90));
        }
    }
}
