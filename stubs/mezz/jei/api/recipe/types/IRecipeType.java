// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

/** Keys a recipe category and its recipes: a unique id and the recipe class. */
public interface IRecipeType<T> {
    Identifier getUid();

    Class<? extends T> getRecipeClass();

    static <T> IRecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return create(Identifier.fromNamespaceAndPath(namespace, path), recipeClass);
    }

    static <T> IRecipeType<T> create(Identifier uid, Class<? extends T> recipeClass) {
        return new Simple<>(uid, recipeClass);
    }

    /** The plain implementation; equal when the ids and classes are. */
    record Simple<T>(Identifier uid, Class<? extends T> recipeClass) implements IRecipeType<T> {
        @Override
        public Identifier getUid() {
            return uid;
        }

        @Override
        public Class<? extends T> getRecipeClass() {
            return recipeClass;
        }

        @Override
        public String toString() {
            return "IRecipeType[" + uid + "]";
        }
    }
}
