// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/** A sprite named for baking ("ns:block/name"); baking looks it up in an atlas. */
public record Material(Identifier sprite, boolean forceTranslucent) {
    public Material(Identifier sprite) {
        this(sprite, false);
    }

    public Baked bake(TextureAtlas atlas) {
        return new Baked(atlas.getSprite(sprite), forceTranslucent);
    }

    /** A material with its sprite found. */
    public record Baked(TextureAtlasSprite sprite, boolean forceTranslucent) {
    }
}
