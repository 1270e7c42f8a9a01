// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.util;

/** Whether an inventory change is predicted on the client too or applied on the server only. */
public enum Prediction {
    SERVER_ONLY,
    CLIENT_AND_SERVER;
}
