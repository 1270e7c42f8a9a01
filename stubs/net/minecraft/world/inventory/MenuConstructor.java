// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Builds the server-side menu for a player. */
@FunctionalInterface
public interface MenuConstructor {

    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
