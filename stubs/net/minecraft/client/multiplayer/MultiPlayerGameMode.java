// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

/**
 * The client's side of the game: what the host sends to the server as packets, the stand-in hands
 * straight to the server player's open menu, then sends the changes back (broadcastChanges) as the
 * server does after each packet. The client menu does not predict the click: the server menu
 * does it and syncs it.
 */
public class MultiPlayerGameMode {

    private final ServerPlayer player;

    public MultiPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    private AbstractContainerMenu openMenu(int containerId) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != containerId || !menu.stillValid(player)) {
            return null;
        }
        return menu;
    }

    /** A screen button: the server menu's clickMenuButton, then its changes are sent. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null && menu.clickMenuButton(player, buttonId)) {
            // The button may have opened another menu; the open one sends its changes.
            if (player.containerMenu != null) {
                player.containerMenu.broadcastChanges();
            }
        }
    }

    /** A click on a slot (or -999 outside the panel): the server menu's clicked, then its changes. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput clickType,
                                          Player clientPlayer) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) {
            menu.clicked(slotId, button, clickType, player);
            menu.broadcastChanges();
        }
    }

    /** The screen was closed: the server closes the menu. */
    public void handleContainerClose(int containerId) {
        if (player.containerMenu != null && player.containerMenu.containerId == containerId) {
            player.closeContainer();
        }
    }
}
