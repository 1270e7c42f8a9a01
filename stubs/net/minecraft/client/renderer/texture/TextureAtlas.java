// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * A sprite atlas: sprites by name ("ns:block/water_still"), each made on first lookup. No images are
 * loaded, so every sprite is 16x16.
 */
public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static final TextureAtlas BLOCKS = new TextureAtlas(LOCATION_BLOCKS);

    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(Identifier location) {
        this.location = location;
    }

    /** The block atlas the host keeps. */
    public static TextureAtlas blocks() {
        return BLOCKS;
    }

    public Identifier location() {
        return location;
    }

    public synchronized TextureAtlasSprite getSprite(Identifier name) {
        // Unknown names get new sprites; Minecraft returns its missing sprite.
        return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(location, new SpriteContents(n, 16, 16)));
    }
}
