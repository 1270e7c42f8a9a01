// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network.chat;

/** Literal text. */
public record PlainTextContents(String text) implements ComponentContents {

    public static final PlainTextContents EMPTY = new PlainTextContents("");

    @Override
    public String resolve() {
        return text;
    }
}
