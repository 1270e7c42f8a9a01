// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.client.fluid;

import net.minecraft.world.level.material.FluidState;

/** Gives the tint a fluid is drawn with (ARGB). */
@FunctionalInterface
public interface FluidTintSource {

    int color(FluidState state);
}
