// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

/** A posed node of a model: its cubes and named children. Rendering writes each cube as six quads. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public List<Cube> cubes() {
        return cubes;
    }

    public Map<String, ModelPart> children() {
        return children;
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        // This stub's PartPose carries no scale, so loadPose always sets the scale back to 1,
        // whereas the host's loadPose reads the scale from the pose.
        xScale = yScale = zScale = 1;
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
    }

    /** Back to the initial pose, for this part and all below it. */
    public void resetPose() {
        loadPose(initialPose);
        children.values().forEach(ModelPart::resetPose);
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1 || yScale != 1 || zScale != 1) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) {
            PoseStack.Pose pose = poseStack.last();
            for (Cube cube : cubes) {
                cube.compile(pose, consumer, packedLight, packedOverlay, color);
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    /**
     * A box in model units, grown on each side by the deformation, with box-unwrapped texture
     * coordinates starting at (texU, texV) on a texWidth x texHeight sheet.
     */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int texU, int texV,
            float sizeX, float sizeY, float sizeZ, boolean mirror, float texWidth, float texHeight) {

        public void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int color) {
            float x0 = minX / 16f, y0 = minY / 16f, z0 = minZ / 16f;
            float x1 = maxX / 16f, y1 = maxY / 16f, z1 = maxZ / 16f;
            // When mirroring, the stub swaps the x bounds and negates the normal's x but keeps
            // each quad's vertex order; the host's mirrored polygons also reverse their vertex
            // order.
            if (mirror) {
                float t = x0;
                x0 = x1;
                x1 = t;
            }
            float u = texU, v = texV, dx = sizeX, dy = sizeY, dz = sizeZ;
            // Box unwrap: top row holds the down and up faces, the row below the four sides.
            quad(pose, consumer, light, overlay, color, 0, -1, 0, u + dz + dx, v, u + dz + dx + dx, v + dz,
                    x1, y0, z0, x0, y0, z0, x0, y0, z1, x1, y0, z1);
            quad(pose, consumer, light, overlay, color, 0, 1, 0, u + dz, v, u + dz + dx, v + dz,
                    x1, y1, z1, x0, y1, z1, x0, y1, z0, x1, y1, z0);
            quad(pose, consumer, light, overlay, color, 0, 0, -1, u + dz, v + dz, u + dz + dx, v + dz + dy,
                    x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
            quad(pose, consumer, light, overlay, color, 0, 0, 1, u + dz + dx + dz, v + dz,
                    u + dz + dx + dz + dx, v + dz + dy, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
            quad(pose, consumer, light, overlay, color, -1, 0, 0, u, v + dz, u + dz, v + dz + dy,
                    x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
            quad(pose, consumer, light, overlay, color, 1, 0, 0, u + dz + dx, v + dz, u + dz + dx + dz, v + dz + dy,
                    x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
        }

        private void quad(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int color,
                float nx, float ny, float nz, float u0, float v0, float u1, float v1, float... corners) {
            float[][] uv = {{u1, v0}, {u0, v0}, {u0, v1}, {u1, v1}};
            float normalX = mirror ? -nx : nx;
            for (int i = 0; i < 4; i++) {
                consumer.addVertex(pose, corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2]).setColor(color)
                        .setUv(uv[i][0] / texWidth, uv[i][1] / texHeight).setOverlay(overlay).setLight(light)
                        .setNormal(pose, normalX, ny, nz);
            }
        }
    }
}
