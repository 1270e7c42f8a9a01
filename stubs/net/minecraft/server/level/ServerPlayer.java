// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.server.level;

import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

/**
 * The server's player. Opening a menu does both sides, as the host does across the network: the
 * server menu is built, the opener's extra data is written to a buffer, the client menu is built
 * from that buffer by the menu type's factory, the screen registered for the type is built over the
 * client menu and opened on {@link Minecraft#getInstance()}, and the server menu then keeps the
 * client menu in step (all data on open, changes on each {@link AbstractContainerMenu#broadcastChanges}).
 */
public class ServerPlayer extends Player {

    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraDataWriter.accept(buf);

        // The client: joins this player if it has not yet, builds its menu from the buffer and opens the screen.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != this) {
            minecraft.join(this);
        }
        AbstractContainerMenu clientMenu = menu.getType().create(containerCounter, getInventory(), buf);
        Screen screen = MenuScreens.create(clientMenu, getInventory(), provider.getDisplayName());
        containerMenu = menu;
        if (screen != null) {
            minecraft.setScreen(screen);
        }
        menu.setSynchronizer(new ClientMenuSync(clientMenu));
        return OptionalInt.of(containerCounter);
    }

    /** Closes the open menu: the server menu is told it was removed and the client's screen closes. */
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == null) {
            return;
        }
        menu.removed(this);
        // Leaves no menu open; Minecraft falls back to the player's inventory menu rather than
        // null.
        containerMenu = null;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == this && minecraft.gui.screen() instanceof AbstractContainerScreen<?> screen
                && screen.getMenu().containerId == menu.containerId) {
            minecraft.setScreen(null);
        }
    }

    /**
     * The per-tick work of the player's connection: a menu that is no longer valid closes, an open
     * one sends its changes to the client.
     */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            if (!containerMenu.stillValid(this)) {
                closeContainer();
            } else {
                containerMenu.broadcastChanges();
            }
        }
    }

    /** Applies what the server menu sends to the client menu (the host sends packets). */
    private static final class ClientMenuSync implements ContainerSynchronizer {
        private final AbstractContainerMenu clientMenu;

        ClientMenuSync(AbstractContainerMenu clientMenu) {
            this.clientMenu = clientMenu;
        }

        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data) {
            for (int i = 0; i < items.size() && i < clientMenu.slots.size(); i++) {
                clientMenu.setItem(i, items.get(i));
            }
            clientMenu.setCarried(carried);
            for (int i = 0; i < data.length; i++) {
                sendDataChange(menu, i, data[i]);
            }
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            if (slot < clientMenu.slots.size()) {
                clientMenu.setItem(slot, stack);
            }
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            clientMenu.setCarried(stack);
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            // The host's data packet carries a short.
            clientMenu.setData(id, (short) value);
        }
    }
}
