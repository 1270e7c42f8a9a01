// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.api.distmarker;

/** The physical side. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
