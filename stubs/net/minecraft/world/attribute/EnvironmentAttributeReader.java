// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Reads environment attributes of a level at a position. */
public interface EnvironmentAttributeReader {
    <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 pos);

    default <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
        return getValue(attribute, Vec3.atCenterOf(pos));
    }
}
