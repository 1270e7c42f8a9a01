// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.component;

/** Marks an item as a weapon; each hit costs the stack this much durability. */
public record Weapon(int itemDamagePerAttack) {
}
