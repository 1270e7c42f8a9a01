// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.gui.handlers;

import java.util.List;

import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.client.renderer.Rect2i;

/** An area of a screen that opens recipe categories when clicked, relative to the screen's GUI origin. */
public interface IGuiClickableArea {
    Rect2i getArea();

    List<IRecipeType<?>> getRecipeTypes();

    default boolean isTooltipEnabled() {
        return true;
    }

    static IGuiClickableArea createBasic(int x, int y, int width, int height, IRecipeType<?>... recipeTypes) {
        Rect2i area = new Rect2i(x, y, width, height);
        List<IRecipeType<?>> types = List.of(recipeTypes);
        return new IGuiClickableArea() {
            @Override
            public Rect2i getArea() {
                return area;
            }

            @Override
            public List<IRecipeType<?>> getRecipeTypes() {
                return types;
            }
        };
    }
}
