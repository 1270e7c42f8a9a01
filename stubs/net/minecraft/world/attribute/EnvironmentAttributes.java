// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.attribute;

/** The environment attributes the mod reads. */
public final class EnvironmentAttributes {
    /** The sun's angle from straight overhead, in degrees (0 at noon, 180 at midnight). */
    public static final EnvironmentAttribute<Float> SUN_ANGLE =
            new EnvironmentAttribute<>("visual/sun_angle", (level, pos) -> level.getTimeOfDay(0.0F) * 360.0F);

    private EnvironmentAttributes() {
    }
}
