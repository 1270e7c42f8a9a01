// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Registration of the renderers of picture-in-picture GUI states, by state class. */
public class RegisterPictureInPictureRenderersEvent extends Event implements IModBusEvent {

    private final Map<Class<?>, Function<MultiBufferSource.BufferSource, ? extends PictureInPictureRenderer<?>>> renderers =
            new LinkedHashMap<>();

    public <T extends PictureInPictureRenderState> void register(Class<T> stateClass,
            Function<MultiBufferSource.BufferSource, ? extends PictureInPictureRenderer<T>> factory) {
        renderers.put(stateClass, factory);
    }

    /** A new renderer for {@code stateClass} over {@code buffers}; null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends PictureInPictureRenderState> PictureInPictureRenderer<T> create(Class<T> stateClass,
            MultiBufferSource.BufferSource buffers) {
        Function<MultiBufferSource.BufferSource, ? extends PictureInPictureRenderer<?>> factory = renderers.get(stateClass);
        return factory == null ? null : (PictureInPictureRenderer<T>) factory.apply(buffers);
    }
}
