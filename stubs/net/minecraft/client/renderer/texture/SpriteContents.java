// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** The image behind a sprite: its name and frame size in pixels. */
public final class SpriteContents {
    private final Identifier name;
    private final int width;
    private final int height;

    public SpriteContents(Identifier name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public Identifier name() {
        return name;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
