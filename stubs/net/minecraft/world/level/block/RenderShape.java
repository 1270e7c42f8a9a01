// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.block;

/** Whether a block's model is drawn as a block model. */
public enum RenderShape {
    INVISIBLE,
    MODEL
}
