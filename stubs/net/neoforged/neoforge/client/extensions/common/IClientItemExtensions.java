// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.model.Model;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Client-side hooks of an item; each default keeps what the host would use. */
public interface IClientItemExtensions {

    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The model the armor layer draws; {@code original} by default. */
    default Model getHumanoidArmorModel(ItemStack stack, EquipmentClientInfo.LayerType layerType, Model original) {
        return original;
    }

    /** The texture of an armor layer; {@code fallback} by default. */
    default Identifier getArmorTexture(ItemStack stack, EquipmentClientInfo.LayerType layerType,
                                       EquipmentClientInfo.Layer layer, Identifier fallback) {
        return fallback;
    }
}
