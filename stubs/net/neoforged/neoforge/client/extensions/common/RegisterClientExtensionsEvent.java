// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Registration of client item extensions; keeps them by item. */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {

    private final Map<Item, IClientItemExtensions> items = new LinkedHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... forItems) {
        for (Item item : forItems) {
            if (items.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Client extensions already registered for " + item);
            }
        }
    }

    /** The extensions of {@code item}, or {@link IClientItemExtensions#DEFAULT}. */
    public IClientItemExtensions of(Item item) {
        return items.getOrDefault(item, IClientItemExtensions.DEFAULT);
    }

    public Map<Item, IClientItemExtensions> getItems() {
        return Collections.unmodifiableMap(items);
    }
}
