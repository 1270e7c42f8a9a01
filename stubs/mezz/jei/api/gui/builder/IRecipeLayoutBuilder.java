// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** Where a category lays out a recipe's slots. */
public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
