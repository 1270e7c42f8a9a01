package com.milelio.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Procedural geometry for the mod's renderers: boxes, lathed solids, rounded prisms and rotor
 * blades, emitted as textured quads into one batch per texture. Each vertex is placed by the
 * painter's {@link #pose} at the moment it is emitted, so a renderer moves the pose stack and
 * then hands the new pose to the painter. {@link #cr}, {@link #cg} and {@link #cb} tint every
 * vertex (255 leaves the texture as it is).
 */
public final class MilelioPainter {
    /** Where quads go: the vertex list of one texture batch. */
    private final List<Vertex> out;
    /** Current pose; the renderer resets it after each push or pop of its stack. */
    public PoseStack.Pose pose;
    /**
     * Tint channels are read as each quad is emitted. Changing them mid-shape tints only later
     * quads. Values are clamped to 0-255, so 300 acts as 255.
     */
    public int cr = 255;
    public int cg = 255;
    public int cb = 255;
    /**
     * Fixed for the painter's lifetime. A different light needs another painter.
     */
    private final int light;

    /**
     * Scratch vectors reused for every vertex, so one painter must not be used from two threads.
     * Their values are copied into each Vertex.
     */
    private final Vector3f pos = new Vector3f();
    private final Vector3f nrm = new Vector3f();

    private MilelioPainter(List<Vertex> out, PoseStack.Pose pose, int light) {
        this.out = out;
        this.pose = pose;
        this.light = light;
    }

    /** A painter into the same batch as {@code base}, with its own pose and light; the tint starts white. */
    public MilelioPainter(MilelioPainter base, PoseStack.Pose pose, int light) {
        this(base.out, pose, light);
    }

    // ==== Shapes ====

    /** Axis-aligned box between two corners, six faces, texture spread by block units. */
    public void box(double x0, double y0, double z0, double x1, double y1, double z1) {
        // Corners may come in any order and are sorted per axis.
        double[] lo = {Math.min(x0, x1), Math.min(y0, y1), Math.min(z0, z1)};
        double[] hi = {Math.max(x0, x1), Math.max(y0, y1), Math.max(z0, z1)};
        for (int face = 0; face < 6; face++) {
            // The face index decides the normal below: 0 down, 1 up, 2 -Z, 3 +Z, 4 -X, 5 +X. A 0
            // in the corner table picks the low bound and anything else the high one.
            float[][] corners = MilelioSceneRenderer.CORNERS[face];
            double[][] q = new double[4][3];
            for (int c = 0; c < 4; c++) {
                for (int a = 0; a < 3; a++) q[c][a] = corners[c][a] == 0 ? lo[a] : hi[a];
            }
            float nx = face == 4 ? -1 : face == 5 ? 1 : 0;
            float ny = face == 0 ? -1 : face == 1 ? 1 : 0;
            float nz = face == 2 ? -1 : face == 3 ? 1 : 0;
            // UVs follow the two axes the face spans, like a block face.
            float[][] uv = new float[4][];
            for (int c = 0; c < 4; c++) {
                double[] p = q[c];
                uv[c] = switch (face) {
                    case 0, 1 -> new float[]{frac(p[0]), frac(p[2])};
                    // V is flipped so the texture's top sits at the higher Y. frac maps by block
                    // position, so x from 0.25 to 0.75 gets u from 0.25 to 0.75.
                    case 2, 3 -> new float[]{frac(p[0]), 1 - frac(p[1])};
                    default -> new float[]{frac(p[2]), 1 - frac(p[1])};
                };
            }
            quad(q[0], q[1], q[2], q[3], uv, nx, ny, nz);
        }
    }

    /**
     * Solid of revolution about the vertical axis through ({@code cx}, {@code cz}): ring
     * {@code i} has radius {@code rs[i]} at height {@code ys[i]} and each neighbouring pair of
     * rings is joined by a band of {@code segments} quads. Equal heights make a flat annulus and a
     * radius of 0 closes the shape.
     */
    public void lathe(double[] ys, double[] rs, int segments, double cx, double cz) {
        int n = Math.min(ys.length, rs.length);
        // Fewer than two rings or under three segments draws nothing. Entries beyond the shorter
        // array are ignored.
        if (n < 2 || segments < 3) return;
        // V runs along the profile by its length, U around the axis.
        double[] along = new double[n];
        for (int i = 1; i < n; i++) {
            // Running arc length of the profile. For example, steps of length 1 and 1 give v of 0,
            // 0.5 and 1.
            along[i] = along[i - 1] + Math.hypot(ys[i] - ys[i - 1], rs[i] - rs[i - 1]);
        }
        // The floor stops a division by zero when all rings coincide.
        double total = Math.max(1e-6, along[n - 1]);
        for (int i = 0; i + 1 < n; i++) {
            double dy = ys[i + 1] - ys[i];
            double dr = rs[i + 1] - rs[i];
            double len = Math.max(1e-9, Math.hypot(dy, dr));
            // Outward normal of the profile edge in the (radius, height) plane.
            double nRad = dy / len;
            double nUp = -dr / len;
            for (int s = 0; s < segments; s++) {
                double a0 = 2 * Math.PI * s / segments;
                double a1 = 2 * Math.PI * (s + 1) / segments;
                // One normal per quad, at the segment's middle angle, so shading is flat per
                // segment.
                double am = (a0 + a1) / 2;
                double[] p0 = ring(cx, cz, ys[i], rs[i], a0);
                double[] p1 = ring(cx, cz, ys[i], rs[i], a1);
                double[] p2 = ring(cx, cz, ys[i + 1], rs[i + 1], a1);
                double[] p3 = ring(cx, cz, ys[i + 1], rs[i + 1], a0);
                float u0 = (float) s / segments;
                float u1 = (float) (s + 1) / segments;
                float v0 = (float) (along[i] / total);
                float v1 = (float) (along[i + 1] / total);
                float[][] uv = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
                quad(p0, p1, p2, p3, uv, (float) (Math.cos(am) * nRad), (float) nUp, (float) (Math.sin(am) * nRad));
            }
        }
    }

    /**
     * Prism along the local Y axis from {@code y0} to {@code y1} whose section is a rectangle with
     * rounded corners (half extents along X and Z), tapering from the first section to the second.
     * Both ends are capped. Each corner arc has {@code cornerSegments} steps.
     */
    public void roundedPrism(double y0, double y1, double halfX0, double halfZ0, double halfX1, double halfZ1,
            double corner, int cornerSegments) {
        // Both sections have 4 * (cornerSegments + 1) points, so the side quads pair up point for
        // point. For example, 4 steps give 20 points.
        double[][] a = section(halfX0, halfZ0, corner, cornerSegments);
        double[][] b = section(halfX1, halfZ1, corner, cornerSegments);
        int n = a.length;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double[] p0 = {a[i][0], y0, a[i][1]};
            double[] p1 = {a[j][0], y0, a[j][1]};
            double[] p2 = {b[j][0], y1, b[j][1]};
            double[] p3 = {b[i][0], y1, b[i][1]};
            float u0 = (float) i / n;
            float u1 = (float) (i + 1) / n;
            float[][] uv = {{u0, 0}, {u1, 0}, {u1, 1}, {u0, 1}};
            // Normal points out from the section at the middle of the edge.
            double mx = (a[i][0] + a[j][0] + b[i][0] + b[j][0]) / 4;
            double mz = (a[i][1] + a[j][1] + b[i][1] + b[j][1]) / 4;
            double ml = Math.max(1e-9, Math.hypot(mx, mz));
            quad(p0, p1, p2, p3, uv, (float) (mx / ml), 0, (float) (mz / ml));
        }
        // The bottom cap faces -Y and the top faces +Y.
        cap(a, y0, halfX0, halfZ0, -1);
        cap(b, y1, halfX1, halfZ1, 1);
    }

    /**
     * Rotor blade along local +Y from radius {@code r0} to {@code r1}, chord along X and a thin
     * section along Z. The chord widens from {@code rootChord} to {@code maxChord} over the first
     * fifth, then tapers to a quarter of it at the tip.
     */
    public void blade(double r0, double r1, double maxChord, double rootChord) {
        final int stations = 8;
        double[][][] rings = new double[stations + 1][][];
        for (int k = 0; k <= stations; k++) {
            double t = (double) k / stations;
            // At t = 0 the chord is rootChord and at t = 0.2 it is maxChord. At the tip it is
            // maxChord * 0.25, so maxChord 0.4 ends at 0.1.
            double chord = t < 0.2
                    ? rootChord + (maxChord - rootChord) * (t / 0.2)
                    : maxChord * (1 - 0.75 * (t - 0.2) / 0.8);
            // Thick at the root, thin at the tip.
            double thick = chord * (0.22 - 0.14 * t);
            double y = r0 + (r1 - r0) * t;
            // Leading edge, upper face, trailing edge, lower face.
            rings[k] = new double[][]{
                    {-chord * 0.35, y, 0},
                    {0, y, thick / 2},
                    {chord * 0.65, y, 0},
                    {0, y, -thick / 2}};
        }
        for (int k = 0; k < stations; k++) {
            float v0 = (float) k / stations;
            float v1 = (float) (k + 1) / stations;
            for (int e = 0; e < 4; e++) {
                int f = (e + 1) % 4;
                double[] p0 = rings[k][e], p1 = rings[k][f], p2 = rings[k + 1][f], p3 = rings[k + 1][e];
                float u0 = e / 4f, u1 = (e + 1) / 4f;
                float[][] uv = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
                // A simplified normal: edges 0-1 form the upper face (+Z) and edges 2-3 the lower
                // face (-Z).
                double nzSign = e < 2 ? 1 : -1;
                quad(p0, p1, p2, p3, uv, 0, 0, (float) nzSign);
            }
        }
        // Close root and tip.
        double[][] root = rings[0];
        double[][] tip = rings[stations];
        float[][] full = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        // The root's corners are reversed so it winds opposite the tip and faces -Y.
        quad(root[3], root[2], root[1], root[0], full, 0, -1, 0);
        quad(tip[0], tip[1], tip[2], tip[3], full, 0, 1, 0);
    }

    // ==== Internals ====

    private static float frac(double v) {
        // Fractional part, also for negatives: frac(-0.25) is 0.75.
        return (float) (v - Math.floor(v));
    }

    private static double[] ring(double cx, double cz, double y, double r, double angle) {
        return new double[]{cx + Math.cos(angle) * r, y, cz + Math.sin(angle) * r};
    }

    /** Outline of a rounded rectangle, counter-clockwise in the X/Z plane. */
    private static double[][] section(double hx, double hz, double corner, int steps) {
        // The radius is clamped to [0, smaller half extent]. A negative corner gives sharp
        // corners, and at least one step is used.
        double r = Math.max(0, Math.min(corner, Math.min(hx, hz)));
        int per = Math.max(1, steps);
        // Each corner keeps both arc ends, so the quad joining one corner's last point to the next
        // corner's first is the straight side.
        double[][] pts = new double[4 * (per + 1)][];
        double[][] centres = {{hx - r, hz - r}, {-(hx - r), hz - r}, {-(hx - r), -(hz - r)}, {hx - r, -(hz - r)}};
        int idx = 0;
        for (int c = 0; c < 4; c++) {
            for (int s = 0; s <= per; s++) {
                // Corner c sweeps from c * 90 degrees to (c + 1) * 90 degrees. Corner 0 starts on
                // +X in the +X/+Z quadrant.
                double angle = Math.PI / 2 * (c + (double) s / per);
                pts[idx++] = new double[]{centres[c][0] + Math.cos(angle) * r, centres[c][1] + Math.sin(angle) * r};
            }
        }
        return pts;
    }

    /** Fan of quads from the section's centre, facing along Y by {@code sign}. */
    private void cap(double[][] outline, double y, double hx, double hz, int sign) {
        int n = outline.length;
        // Each fan quad repeats the centre as its fourth corner, so it draws as a triangle.
        double[] centre = {0, y, 0};
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double[] p = {outline[i][0], y, outline[i][1]};
            double[] q = {outline[j][0], y, outline[j][1]};
            float[][] uv = {
                    {0.5f, 0.5f},
                    {(float) (0.5 + p[0] / (2 * Math.max(1e-9, hx))), (float) (0.5 + p[2] / (2 * Math.max(1e-9, hz)))},
                    {(float) (0.5 + q[0] / (2 * Math.max(1e-9, hx))), (float) (0.5 + q[2] / (2 * Math.max(1e-9, hz)))},
                    {0.5f, 0.5f}};
            // The top cap swaps p and q, with their UVs, so its winding is the reverse of the
            // bottom cap's.
            if (sign > 0) {
                quad(centre, q, p, centre, new float[][]{uv[0], uv[2], uv[1], uv[3]}, 0, 1, 0);
            } else {
                quad(centre, p, q, centre, uv, 0, -1, 0);
            }
        }
    }

    /** Emits one quad, placing its corners and normal by the current pose. */
    private void quad(double[] a, double[] b, double[] c, double[] d, float[][] uv, float nx, float ny, float nz) {
        Matrix4f m = pose.pose();
        Matrix3f nm = pose.normal();
        nm.transform(nx, ny, nz, nrm);
        // A zero normal stays zero instead of normalizing to NaN.
        if (nrm.lengthSquared() > 0) nrm.normalize();
        double[][] corners = {a, b, c, d};
        // Alpha is always opaque. Only RGB comes from the tint.
        int color = 0xFF000000 | (clamp(cr) << 16) | (clamp(cg) << 8) | clamp(cb);
        for (int i = 0; i < 4; i++) {
            m.transformPosition((float) corners[i][0], (float) corners[i][1], (float) corners[i][2], pos);
            out.add(new Vertex(pos.x, pos.y, pos.z, uv[i][0], uv[i][1], color, light, nrm.x, nrm.y, nrm.z));
        }
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }

    /** One placed vertex: position, texture coordinates, ARGB colour, packed light and normal. */
    record Vertex(float x, float y, float z, float u, float v, int color, int light, float nx, float ny, float nz) {
    }

    /**
     * Collects quads per texture while a renderer draws, then submits each texture's quads as one
     * piece of custom geometry.
     */
    public static final class Batches {
        /**
         * Insertion order, so batches are submitted in the order their textures were first used.
         */
        private final Map<Identifier, List<Vertex>> batches = new LinkedHashMap<>();

        public Batches() {
        }

        /** A painter into the batch of {@code texture}; painters of the same texture share it. */
        public MilelioPainter painter(Identifier texture, PoseStack.Pose pose, int light) {
            // New painters start with a white tint, whatever earlier painters into this texture
            // set.
            return new MilelioPainter(batches.computeIfAbsent(texture, t -> new ArrayList<>()), pose, light);
        }

        /** Hands every non-empty batch to the collector. Vertices are already placed, so the pose is identity. */
        public void submit(SubmitNodeCollector collector) {
            PoseStack identity = new PoseStack();
            for (Map.Entry<Identifier, List<Vertex>> e : batches.entrySet()) {
                // A snapshot, because the lambda runs later. Quads added to the list after submit
                // are not drawn.
                List<Vertex> vertices = List.copyOf(e.getValue());
                if (vertices.isEmpty()) continue;
                // Positions are already transformed by each painter's pose, so the identity stack
                // keeps them from moving twice. The render type draws back faces and cuts out
                // transparent texels.
                collector.submitCustomGeometry(identity, RenderType.entityCutoutNoCull(e.getKey()), (p, consumer) -> {
                    for (Vertex v : vertices) {
                        consumer.addVertex(p, v.x(), v.y(), v.z())
                                .setColor(v.color())
                                .setUv(v.u(), v.v())
                                .setOverlay(OverlayTexture.NO_OVERLAY)
                                .setLight(v.light())
                                .setNormal(p, v.nx(), v.ny(), v.nz());
                    }
                });
            }
        }
    }
}
