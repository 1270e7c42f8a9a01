// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.material;

/** No fluid. */
public class EmptyFluid extends Fluid {
    @Override
    protected boolean isEmpty() {
        return true;
    }
}
