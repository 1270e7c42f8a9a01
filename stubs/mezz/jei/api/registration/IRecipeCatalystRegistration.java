// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    /** Marks the stack as the crafting station of the given recipe types. */
    void addRecipeCatalyst(ItemStack catalyst, IRecipeType<?>... recipeTypes);
}
