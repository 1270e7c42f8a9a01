// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget's hover text. */
public final class Tooltip {

    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    /**
     * No line wrapping here, unlike Minecraft.
     */
    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    public Component message() {
        return message;
    }
}
