// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network.chat;

/** What a component says by itself, before its siblings: literal text or a translation. */
public interface ComponentContents {

    /** The plain text of these contents. */
    String resolve();
}
