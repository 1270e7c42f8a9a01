// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.redstone;

/**
 * The direction a neighbour update travels in. The stand-in's level passes none (null) with its
 * neighbour updates.
 */
public final class Orientation {
    private Orientation() {
    }
}
