// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.crafting;

/** The vanilla recipe book tabs the mod and the stand-in's recipes name. */
public final class RecipeBookCategories {
    public static final RecipeBookCategory CRAFTING_MISC = new RecipeBookCategory("crafting_misc");
    public static final RecipeBookCategory FURNACE_FOOD = new RecipeBookCategory("furnace_food");
    public static final RecipeBookCategory FURNACE_BLOCKS = new RecipeBookCategory("furnace_blocks");
    public static final RecipeBookCategory FURNACE_MISC = new RecipeBookCategory("furnace_misc");

    private RecipeBookCategories() {
    }
}
