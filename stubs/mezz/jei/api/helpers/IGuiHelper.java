// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;

import net.minecraft.world.item.ItemStack;

/** Makes the drawables categories use. */
public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack stack);

    IDrawableStatic getSlotDrawable();

    IDrawableStatic getRecipeArrow();
}
