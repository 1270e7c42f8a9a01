// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Builds a client-side menu from the extra data its opener wrote. */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {

    T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data);
}
