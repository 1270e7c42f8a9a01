// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.recipe.vanilla.IJeiFuelingRecipe;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/** The recipe types of the vanilla categories JEI provides itself. */
public final class RecipeTypes {
    public static final IRecipeType<RecipeHolder<SmeltingRecipe>> SMELTING = holderType("furnace");
    public static final IRecipeType<IJeiFuelingRecipe> SMELTING_FUEL =
            IRecipeType.create("minecraft", "fuel", IJeiFuelingRecipe.class);

    private RecipeTypes() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Recipe<?>> IRecipeType<RecipeHolder<T>> holderType(String path) {
        return (IRecipeType) IRecipeType.create("minecraft", path, RecipeHolder.class);
    }
}
