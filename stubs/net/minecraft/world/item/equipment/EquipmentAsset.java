// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.equipment;

/** Marker for the keys of equipment assets (the worn look of armor). */
public interface EquipmentAsset {
}
