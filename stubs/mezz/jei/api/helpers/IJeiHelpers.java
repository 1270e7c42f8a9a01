// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.helpers;

/** The helpers JEI hands to plugins. */
public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
