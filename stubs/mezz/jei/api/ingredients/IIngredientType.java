// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.ingredients;

/** A kind of ingredient JEI lists, by its class. */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();

    default String getUid() {
        return getIngredientClass().getName();
    }
}
