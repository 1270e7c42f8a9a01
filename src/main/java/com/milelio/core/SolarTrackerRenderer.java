package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;

// Renders the solar tracker: the head turns to follow the sun and the panel tilts toward it by day;
// at night it pans back and lies flat away from dusk and dawn.
final class SolarTrackerRenderer {
    private static final Identifier CELLS = Identifier.fromNamespaceAndPath("milelio",
            "textures/block/solar_tracker_panel.png");
    private static final Identifier FRAME = Identifier.fromNamespaceAndPath("milelio",
            "textures/block/solar_tracker_frame.png");
    private static final double MAX_TILT = Math.toRadians(65.0);
    private static final double NOON_SWING = Math.toRadians(20.0);
    private static final double DUSK = Math.toRadians(30.0);

    private SolarTrackerRenderer() {
    }

    // {yaw, tilt} in radians; a tilt of 0 leaves the panel flat.
    static double[] aim(Level level, BlockPos pos, float partialTick) {
        double radians = level.environmentAttributes().getValue(EnvironmentAttributes.SUN_ANGLE, pos)
                * (Math.PI / 180.0);
        // atan2 of sine and cosine folds the angle into minus pi to pi, with zero when the sun is
        // overhead.
        double theta = Math.atan2(Math.sin(radians), Math.cos(radians));
        // A positive cosine means the sun is above the horizon.
        if (Math.cos(radians) > 0) {
            // by day the heading turns over within NOON_SWING of noon, and the tilt follows
            // the sun's angle from overhead, capped at MAX_TILT
            double yaw = theta < -NOON_SWING ? 0
                    : theta > NOON_SWING ? Math.PI : Math.PI / 2 * (1 + theta / NOON_SWING);
            return new double[]{yaw, Math.min(Math.abs(theta), MAX_TILT)};
        }
        // by night the heading pans back while the tilt eases to flat within DUSK of either edge
        double night = (theta > 0 ? theta - Math.PI / 2 : theta + 3 * Math.PI / 2) / Math.PI;
        double fromEdge = Math.min(night, 1 - night) * Math.PI;
        // Full tilt holds at the edges and falls off linearly to flat once 30 degrees past either
        // edge.
        double tilt = MAX_TILT * Math.max(0, 1 - fromEdge / DUSK);
        // The yaw runs from pi back to 0 over the night, meeting the dawn heading of 0 and the
        // dusk heading of pi.
        return new double[]{Math.PI * (1 - night), tilt};
    }

    static void draw(Level level, BlockPos pos, float partialTick, PoseStack pose,
            MilelioPainter.Batches buffers, int light) {
        double[] aim = aim(level, pos, partialTick);
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        // The yaw is negated so the rotation turns the head the way aim measures it.
        pose.rotate(Axis.YP.rotation((float) -aim[0]));
        MilelioPainter head = buffers.painter(FRAME, pose.last(), light);
        head.box(-0.10, 0.5625, -0.10, 0.10, 0.62, 0.10); // mast
        head.box(-0.04, 0.58, -0.50, 0.04, 0.62, 0.50); // crossbar
        head.box(-0.04, 0.62, -0.50, 0.04, 0.76, -0.47); // clevis arms
        head.box(-0.04, 0.62, 0.47, 0.04, 0.76, 0.50);
        head.box(-0.025, 0.695, -0.50, 0.025, 0.745, 0.50); // clevis pivot axle
        // The tilt pivot is raised to the clevis axle height so the panel swings about the axle.
        pose.translate(0, 0.72, 0);
        pose.rotate(Axis.ZP.rotation((float) -aim[1]));
        MilelioPainter panel = buffers.painter(FRAME, pose.last(), light);
        panel.box(-0.04, 0.025, -0.32, 0.04, 0.07, -0.26); // trunnion lugs either side, close to the panel
        panel.box(-0.04, 0.025, 0.26, 0.04, 0.07, 0.32);
        panel.box(-0.46, 0.07, -0.46, 0.46, 0.095, 0.46);
        panel.box(-0.46, 0.095, -0.46, 0.46, 0.125, -0.44);
        panel.box(-0.46, 0.095, 0.44, 0.46, 0.125, 0.46);
        panel.box(-0.46, 0.095, -0.44, -0.44, 0.125, 0.44);
        panel.box(0.44, 0.095, -0.44, 0.46, 0.125, 0.44);
        MilelioPainter cells = buffers.painter(CELLS, pose.last(), light);
        cells.box(-0.44, 0.095, -0.44, 0.44, 0.115, 0.44);
        pose.popPose();
    }
}
