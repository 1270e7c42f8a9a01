// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.pathfinder;

/** The kind of mob path being planned through a block. */
public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
