// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

/** A stack of model transforms: each entry holds a position matrix and the matching normal matrix. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        poses.addLast(last().copy());
    }

    public void popPose() {
        if (poses.size() == 1) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public boolean isEmpty() {
        return poses.size() == 1;
    }

    /** Number of poses pushed above the base one. */
    public int depth() {
        return poses.size() - 1;
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            // A uniform scale keeps normals' directions; only a negative one flips them.
            if (x < 0) {
                pose.normal.scale(-1);
            }
        } else {
            pose.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    public void mulPose(Quaternionfc rotation) {
        Pose pose = last();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    public void rotate(Quaternionfc rotation) {
        mulPose(rotation);
    }

    /** One entry of the stack. */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        public Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }

        public Pose copy() {
            return new Pose(new Matrix4f(pose), new Matrix3f(normal));
        }

        public Vector3f transformNormal(float x, float y, float z, Vector3f dest) {
            // This stub always normalizes. Minecraft skips the normalize while a pose's normals
            // are trusted, and the direction comes out the same.
            return normal.transform(x, y, z, dest).normalize();
        }

        public Vector3f transformPosition(float x, float y, float z, Vector3f dest) {
            return pose.transformPosition(x, y, z, dest);
        }
    }
}
