// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.crafting;

/** A tab of the recipe book. */
public final class RecipeBookCategory {
    private final String name;

    RecipeBookCategory(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
