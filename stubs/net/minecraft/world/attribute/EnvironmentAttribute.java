// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.attribute;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An environment value a level gives at a position (e.g. the sun angle). */
public final class EnvironmentAttribute<T> {
    /** Computes the attribute's value in a level at a position. */
    @FunctionalInterface
    public interface Source<T> {
        T get(Level level, Vec3 pos);
    }

    private final String name;
    private final Source<T> source;

    public EnvironmentAttribute(String name, Source<T> source) {
        this.name = name;
        this.source = source;
    }

    public String name() {
        return name;
    }

    public T compute(Level level, Vec3 pos) {
        return source.get(level, pos);
    }

    @Override
    public String toString() {
        return "EnvironmentAttribute{" + name + "}";
    }
}
