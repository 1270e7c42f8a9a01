// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;

/** The laid-out slots of a recipe as it is drawn. */
public interface IRecipeSlotsView {
    /** The item stacks of the slots with the given role, slot by slot. */
    List<List<ItemStack>> getItemStacks(RecipeIngredientRole role);
}
