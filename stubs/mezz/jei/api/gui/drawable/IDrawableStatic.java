// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package mezz.jei.api.gui.drawable;

/** A drawable that looks the same every frame. */
public interface IDrawableStatic extends IDrawable {
}
