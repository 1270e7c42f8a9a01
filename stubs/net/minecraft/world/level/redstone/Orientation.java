// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

/**
 * The direction a neighbour update travels in: the front is the side from which the update
 * comes toward the updated block. The stand-in's level passes one with each neighbour update.
 */
public final class Orientation {
    private static final Orientation[] BY_FRONT = new Orientation[Direction.values().length];

    static {
        for (Direction d : Direction.values()) {
            BY_FRONT[d.ordinal()] = new Orientation(d);
        }
    }

    private final Direction front;

    private Orientation(Direction front) {
        this.front = front;
    }

    @Override
    public String toString() {
        return "Orientation{front=" + front + "}";
    }
}
