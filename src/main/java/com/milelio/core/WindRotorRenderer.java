package com.milelio.core;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Renderer procedurale della wind turbine: torre, nacelle, spinner e tre pale, nessun modello
 * esterno. La variante tracker passa a {@link SolarTrackerRenderer}.
 */
public class WindRotorRenderer extends MilelioBlockEntityRenderer<GeneratorBlockEntity> {
    private static Identifier texture(String name) {
        return Identifier.fromNamespaceAndPath("milelio", "textures/block/" + name + ".png");
    }

    /** Metal: tower cap ring, cooler core, mast and lamps. */
    private static final Identifier TEX_METAL = texture("turbine_metal");
    /** White shell: tower, collar, nacelle, cooler housings and spinner. */
    private static final Identifier TEX_NACELLE = texture("turbine_nacelle");
    /** Rotor blades. */
    private static final Identifier TEX_BLADE = texture("turbine_blade");
    /** Foundation cylinder (solar panel concrete texture). */
    private static final Identifier TEX_CONCRETE = texture("solar_concrete");

    /** Tower / spinner segment counts. */
    private static final int TOWER_SEGMENTS = 24;
    private static final int HUB_SEGMENTS = 20;

    /** Rotor tilt and blade cone angle, in degrees. */
    private static final float ROTOR_TILT = 5f;
    private static final float CONE_ANGLE = 3f;

    public WindRotorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void draw(GeneratorBlockEntity be, float partialTick, PoseStack poseStack,
            MilelioPainter.Batches batches, int combinedLight) {
        Level level = be.getLevel();
        if (level == null) return;
        BlockState state = be.getBlockState();
        // Solar generators get no drawing from this renderer.
        if (!(state.getBlock() instanceof GeneratorBlock block)
                || block.getKind() == GeneratorBlock.Kind.SOLAR) return;
        // La variante tracker usa il renderer del solar tracker.
        if (block.getKind() == GeneratorBlock.Kind.TRACKER) {
            SolarTrackerRenderer.draw(level, be.getBlockPos(), partialTick, poseStack, batches, combinedLight);
            return;
        }
        Direction facing = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties
                .HORIZONTAL_FACING);
        WindTurbineGeometry geo = WindTurbineGeometry.of(block.getVisualScale());

        // Rotazione (gradi/tick): lenta a riposo, piena quando produce; più lenta per turbine grandi.
        int output = be.getCachedOutput();
        // Full speed falls with the square root of scale: 2.6°/tick at scale 1, about 1.55 at the
        // 2.8 cap.
        float cap = (float) (2.6 / Math.sqrt(geo.scale));
        float speed = output > 0 ? cap : 0.3f;
        // Game time is wrapped before multiplying to keep float precision; the jump at each wrap
        // is a single frame.
        float angle = ((level.getGameTime() % 100000L + partialTick) * speed) % 360f;

        poseStack.pushPose();
        // La nacelle guarda con il naso verso `facing`; il modello è generato con il naso a Z-.
        poseStack.translate(0.5, 0.0, 0.5);
        // The model is built nose-to -Z; 180 minus the yaw turns it to face `facing` around the
        // block centre.
        poseStack.rotate(Axis.YP.rotationDegrees(180f - facing.toYRot()));
        poseStack.translate(-0.5, 0.0, -0.5);
        drawTurbine(poseStack, batches, combinedLight, geo, angle,
                level.getGameTime() / 15 % 3 == 0);
        poseStack.popPose();
    }

    /**
     * Modello procedurale della wind turbine in coordinate blocco, naso a -Z.
     */
    static void drawTurbine(PoseStack pose, MilelioPainter.Batches buffers, int light,
            WindTurbineGeometry geo, float angleDeg, boolean lampsOn) {
        // Roof of the nacelle, where the coolers and mast sit.
        final double top = geo.nacelleBottomY + geo.nacelleHeight;
        final double coolerZ = geo.nacelleBackZ - geo.nacelleLength * 0.16;
        final double coolerH = geo.nacelleHeight * 0.55;
        final double cw = geo.nacelleHalfWidth * 0.85;
        final double mastZ = coolerZ - geo.nacelleLength * 0.12;
        final double rotorZ = geo.nacelleFrontZ - geo.spinnerLength * 0.32;

        // --- Bianco: torre, collare, shell nacelle, coolers e spinner ---
        MilelioPainter white = buffers.painter(TEX_NACELLE, pose.last(), light);
        white.lathe(new double[]{0.13, geo.towerHeight},
                new double[]{geo.baseRadius, geo.topRadius},
                TOWER_SEGMENTS, 0.5, 0.5); // torre
        // Collare alla base della torre.
        white.lathe(new double[]{0.13, 0.21, 0.21},
                new double[]{geo.baseRadius * 1.25, geo.baseRadius * 1.25, geo.baseRadius},
                TOWER_SEGMENTS, 0.5, 0.5);
        // Nacelle, coolers and spinner all go under the rotor tilt; this push is undone at the
        // final pop of the white section.
        pushTilt(pose, geo);
        pose.pushPose();
        pose.translate(0.5, geo.nacelleCenterY, 0.5);
        // The lathe axis is +Y, so this turns the shell's length onto the Z axis.
        pose.rotate(Axis.XP.rotationDegrees(-90)); // +Y (asse lathe) → +Z (nord); local +Z → +Y (top)
        // The painter keeps its own pose, so it must be reset after each push or pop of the stack.
        white.pose = pose.last();
        double corner = Math.min(geo.nacelleHalfWidth, geo.nacelleHeight * 0.5) * 0.38;
        white.roundedPrism(-(geo.nacelleBackZ - 0.5), 0.5 - geo.nacelleFrontZ,
                geo.nacelleHalfWidth * 0.94, geo.nacelleHeight * 0.47,
                geo.nacelleHalfWidth, geo.nacelleHeight * 0.5, corner, 4);
        pose.popPose();

        white.pose = pose.last();

        // Due pareti bianche del cooler sul tetto della nacelle.
        white.box(0.5 - cw - 0.02, top, coolerZ - 0.04, 0.5 - cw, top + coolerH, coolerZ + 0.04);
        white.box(0.5 + cw, top, coolerZ - 0.04, 0.5 + cw + 0.02, top + coolerH, coolerZ + 0.04);

        // Spinner: ruota attorno all'asse del naso.
        pose.pushPose();
        // Spinner sits 0.02 ahead of the nose so its base does not z-fight the shell.
        pose.translate(0.5, geo.nacelleCenterY, geo.nacelleFrontZ + 0.02);
        pose.rotate(Axis.XP.rotationDegrees(-90));
        pose.rotate(Axis.YP.rotationDegrees(angleDeg));
        white.pose = pose.last();
        // Profilo ogivale: primo punto alla base, poi arco verso la punta (raggio 0).
        double hr = geo.hubRadius;
        double len = geo.spinnerLength + 0.02;
        double[] ys = new double[10];
        double[] rs = new double[10];
        // Point 0 is the base ring at y=0 with 80% of the hub radius; points 1–9 trace a quarter
        // ellipse tapering 10% towards the tip.
        rs[0] = 0.80 * hr;
        for (int i = 1; i < 10; i++) {
            double t = (i - 1) / 8.0;
            ys[i] = 0.04 * len + t * 0.96 * len;
            rs[i] = hr * Math.sqrt(Math.max(0, 1 - t * t)) * (1 - 0.1 * t);
        }
        // Forces the tip closed, as t=1 already gives about zero radius.
        rs[9] = 0.0;
        white.lathe(ys, rs, HUB_SEGMENTS, 0.0, 0.0);
        pose.popPose();

        pose.popPose();

        // --- Metallo: anello in cima alla torre, cooler, antenna e luci ---
        MilelioPainter metal = buffers.painter(TEX_METAL, pose.last(), light);
        metal.lathe(new double[]{geo.towerHeight - 0.05, geo.towerHeight},
                new double[]{geo.topRadius * 1.2, geo.topRadius * 1.2}, TOWER_SEGMENTS, 0.5, 0.5);
        // Second tilt push for the metal parts; popped after the lamps.
        pushTilt(pose, geo);
        metal.pose = pose.last();
        metal.box(0.5 - cw, top, coolerZ - 0.025, 0.5 + cw, top + coolerH, coolerZ + 0.025);
        metal.box(0.492, top, mastZ - 0.008, 0.508, top + coolerH * 1.3, mastZ + 0.008);
        metal.box(0.5 - 0.035, top + coolerH * 1.3, mastZ - 0.006, 0.535, top + coolerH * 1.3 + 0.012,
                mastZ + 0.006);
        if (lampsOn) {
            // Luci rosse a piena luminosità sui cooler.
            MilelioPainter lamp = new MilelioPainter(metal, pose.last(), LightTexture.FULL_BRIGHT);
            lamp.cr = 255;
            lamp.cg = 36;
            lamp.cb = 36;
            double ly = top + coolerH;
            lamp.box(0.5 - cw - 0.03, ly, coolerZ - 0.02, 0.5 - cw + 0.01, ly + 0.035, coolerZ + 0.02);
            lamp.box(0.5 + cw - 0.01, ly, coolerZ - 0.02, 0.5 + cw + 0.03, ly + 0.035, coolerZ + 0.02);
        }
        pose.popPose();

        // --- Fondazione di cemento ---
        MilelioPainter concrete = buffers.painter(TEX_CONCRETE, pose.last(), light);
        double fr = WindTurbineGeometry.FOUNDATION_RADIUS;
        // The last ring has radius 0, capping the foundation top.
        concrete.lathe(new double[]{0.0, WindTurbineGeometry.FOUNDATION_HEIGHT, WindTurbineGeometry.FOUNDATION_HEIGHT}, new double[]{fr, fr * 0.97, 0.0}, 8, 0.5, 0.5);

        // --- Tre pale a 120°, leggermente a cono ---
        MilelioPainter blade = buffers.painter(TEX_BLADE, pose.last(), light);
        // Third tilt push, around the blades; popped after the loop.
        pushTilt(pose, geo);
        for (int i = 0; i < 3; i++) {
            pose.pushPose();
            pose.translate(0.5, geo.nacelleCenterY, rotorZ);
            // Blades are 120° apart and share the spinner angle so they turn together.
            pose.rotate(Axis.ZP.rotationDegrees(angleDeg + 120f * i));
            pose.rotate(Axis.YP.rotationDegrees(CONE_ANGLE));
            blade.pose = pose.last();
            blade.blade(geo.hubRadius * 0.82, geo.rotorRadius, geo.maxChord, geo.hubRadius * 0.62);
            pose.popPose();
        }
        pose.popPose();
    }

    private static void pushTilt(PoseStack pose, WindTurbineGeometry geo) {
        pose.pushPose();
        pose.translate(0.5, geo.nacelleCenterY, 0.5);
        pose.rotate(Axis.XP.rotationDegrees(ROTOR_TILT)); // inclinazione del rotore
        pose.translate(-0.5, -geo.nacelleCenterY, -0.5);
    }

    public int getViewDistance() {
        return 64;
    }

    @Override
    public AABB getRenderBoundingBox(GeneratorBlockEntity be) {
        // Only wind turbines get the large box; trackers and solar fall back to the single block.
        if (be.getBlockState().getBlock() instanceof GeneratorBlock block
                && block.getKind() == GeneratorBlock.Kind.WIND) {
            WindTurbineGeometry geo = WindTurbineGeometry.of(block.getVisualScale());
            double r = geo.rotorRadius + 0.5;
            // Rises to the top of the rotor sweep and widens by the rotor radius plus half a block
            // on each side, so the blades are not culled.
            return new AABB(be.getBlockPos()).expandTowards(0, geo.topY(), 0).inflate(r, 0, r);
        }
        return new AABB(be.getBlockPos());
    }
}
