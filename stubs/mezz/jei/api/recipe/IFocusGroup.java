// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.recipe;

/** The ingredients the player is looking up, which a layout may use to pick what to show. */
public interface IFocusGroup {
    /** A group with no focus, as when a category is browsed. */
    IFocusGroup EMPTY = () -> true;

    boolean isEmpty();
}
