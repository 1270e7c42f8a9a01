// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Registration of special item model renderer types, by id. */
public class RegisterSpecialModelRendererEvent extends Event implements IModBusEvent {

    private final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> registered = new LinkedHashMap<>();

    public void register(Identifier id, MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec) {
        registered.put(id, codec);
    }

    public Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> getRegistered() {
        return Collections.unmodifiableMap(registered);
    }
}
