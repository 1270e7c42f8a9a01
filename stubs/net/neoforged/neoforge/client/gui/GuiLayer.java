// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** One layer of the in-game HUD, drawn each frame. */
@FunctionalInterface
public interface GuiLayer {

    void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
}
