// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** Collects the cubes of one part: texture offset and mirroring apply to the boxes added after them. */
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth,
            CubeDeformation deformation) {
        cubes.add(new CubeDefinition(x, y, z, width, height, depth, deformation, texU, texV, mirror));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        // This is a live read-only view, so boxes added to this builder later also appear in a
        // part already built from it; the host returns a copy.
        return Collections.unmodifiableList(cubes);
    }

    /** One box before baking. */
    public record CubeDefinition(float x, float y, float z, float width, float height, float depth,
            CubeDeformation deformation, int texU, int texV, boolean mirror) {
        public ModelPart.Cube bake(int texWidth, int texHeight) {
            return new ModelPart.Cube(x - deformation.growX(), y - deformation.growY(), z - deformation.growZ(),
                    x + width + deformation.growX(), y + height + deformation.growY(), z + depth + deformation.growZ(),
                    texU, texV, width, height, depth, mirror, texWidth, texHeight);
        }
    }
}
