// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.crafting;

import java.util.List;

/** The ingredients the recipe book places into a grid; NOT_PLACEABLE for recipes it cannot place. */
public record PlacementInfo(List<Ingredient> ingredients, boolean isImpossibleToPlace) {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);

    public static PlacementInfo create(Ingredient ingredient) {
        return new PlacementInfo(List.of(ingredient), false);
    }
}
