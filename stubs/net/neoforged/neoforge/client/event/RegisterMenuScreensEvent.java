// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Registration of the screen each menu type opens. Each registration is kept here and handed to
 * {@link MenuScreens}, which opening a menu looks up.
 */
public class RegisterMenuScreensEvent extends Event implements IModBusEvent {

    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> registered = new LinkedHashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> menuType, MenuScreens.ScreenConstructor<M, U> screenConstructor) {
        registered.put(menuType, screenConstructor);
        MenuScreens.register(menuType, screenConstructor);
    }

    public Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> getRegistered() {
        return Collections.unmodifiableMap(registered);
    }
}
