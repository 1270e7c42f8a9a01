// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

/** Names a way of drawing (shader and state); the stand-in draws nothing, so only the name is kept. */
public final class RenderPipeline {
    private final Identifier location;

    public RenderPipeline(Identifier location) {
        this.location = location;
    }

    public Identifier getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "RenderPipeline[" + location + "]";
    }
}
