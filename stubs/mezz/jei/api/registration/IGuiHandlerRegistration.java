// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    /** A handler for the screen class and every subclass of it. */
    <T extends AbstractContainerScreen<?>> void addGenericGuiContainerHandler(Class<? extends T> guiClass,
            IGuiContainerHandler<?> guiHandler);
}
