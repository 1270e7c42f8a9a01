// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

/** A loaded mod: its id and its mod event bus. */
public class ModContainer {
    public ModContainer(String modId, IEventBus eventBus) {
    }
}
