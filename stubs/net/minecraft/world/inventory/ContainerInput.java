// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.inventory;

/** The kind of click a player makes on a menu slot. */
public enum ContainerInput {
    /** Left or right click: pick up, place, swap or merge with the carried stack. */
    PICKUP,
    /** Shift click: the menu's quickMoveStack. */
    QUICK_MOVE
}
