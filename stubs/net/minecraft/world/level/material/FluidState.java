// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.material;

import java.util.Objects;

import net.minecraft.world.level.block.state.BlockState;

/** A fluid in a block space: its type, amount (8 for a source) and whether it is falling. */
public final class FluidState {
    public static final int AMOUNT_FULL = 8;

    private final Fluid type;
    private final int amount;
    private final boolean falling;

    public FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type.isEmpty();
    }

    public boolean isSource() {
        return type.isSource(this);
    }

    public boolean isSourceOfType(Fluid fluid) {
        return type == fluid && type.isSource(this);
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    public int getAmount() {
        return type.getAmount(this);
    }

    int getAmountValue() {
        return amount;
    }

    public boolean isFalling() {
        return falling;
    }

    public BlockState createLegacyBlock() {
        return type.createLegacyBlock(this);
    }

    @Override
    public boolean equals(Object o) {
        // Unlike Minecraft, whose fluid states are shared instances compared by identity, this
        // stub builds a new state on each call, so two states count as equal when their type,
        // amount and falling flag match.
        return o instanceof FluidState other && other.type == type && other.amount == amount && other.falling == falling;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, falling);
    }

    @Override
    public String toString() {
        return "FluidState{" + type + ", amount=" + amount + (falling ? ", falling" : "") + "}";
    }
}
