// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.recipe.vanilla;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A furnace fuel as JEI shows it: the fuel stacks and their burn time. */
public interface IJeiFuelingRecipe {
    List<ItemStack> getInputs();

    int getBurnTime();
}
