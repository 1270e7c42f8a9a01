// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.enchantment;

/** An enchantment; the stand-in keeps only its highest level. */
public record Enchantment(int maxLevel) {
}
