// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.gui.handlers;

import java.util.List;

import mezz.jei.api.recipe.types.IRecipeType;

/** An area of a screen that opens recipe categories when clicked; the stand-in keeps only its recipe types. */
public interface IGuiClickableArea {
    List<IRecipeType<?>> getRecipeTypes();

    default boolean isTooltipEnabled() {
        return true;
    }

    /**
     * The rectangle is dropped here; JEI's clickable area keeps it.
     */
    static IGuiClickableArea createBasic(int x, int y, int width, int height, IRecipeType<?>... recipeTypes) {
        List<IRecipeType<?>> types = List.of(recipeTypes);
        return new IGuiClickableArea() {
            @Override
            public List<IRecipeType<?>> getRecipeTypes() {
                return types;
            }
        };
    }
}
