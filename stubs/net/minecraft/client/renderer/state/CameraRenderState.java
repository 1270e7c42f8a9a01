// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** The camera as renderers see it this frame. */
public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public Quaternionf orientation = new Quaternionf();
    public boolean initialized;
}
