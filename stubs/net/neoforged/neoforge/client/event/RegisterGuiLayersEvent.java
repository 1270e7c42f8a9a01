// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

/** Registration of HUD layers; keeps them in drawing order. */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {

    /** A registered layer. */
    public record Entry(Identifier id, GuiLayer layer) {}

    private final List<Entry> layers = new ArrayList<>();

    /** Adds a layer drawn above all others. */
    public void registerAboveAll(Identifier id, GuiLayer layer) {
        layers.add(new Entry(id, layer));
    }

    /** The layers, bottom first. */
    public List<Entry> getLayers() {
        return Collections.unmodifiableList(layers);
    }
}
