// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** How an equipment asset is drawn: its texture layers per layer type. */
public record EquipmentClientInfo(Map<LayerType, List<Layer>> layers) {

    public List<Layer> getLayers(LayerType type) {
        return layers.getOrDefault(type, List.of());
    }

    public enum LayerType {
        HUMANOID,
        HUMANOID_LEGGINGS,
        WINGS,
        WOLF_BODY,
        HORSE_BODY,
        LLAMA_BODY
    }

    /** One texture layer. */
    public record Layer(Identifier textureId, boolean usePlayerTexture) {
    }
}
