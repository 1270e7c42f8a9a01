// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Lava: a source and a flowing form. */
public abstract class LavaFluid extends FlowingFluid {
    @Override
    public Fluid getFlowing() {
        return Fluids.FLOWING_LAVA;
    }

    @Override
    public Fluid getSource() {
        return Fluids.LAVA;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        int level = state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.isFalling() ? 8 : 0);
        return Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }

    /** The source form. */
    public static class Source extends LavaFluid {
        public Source() {
            registerDefaultState(new FluidState(this, FluidState.AMOUNT_FULL, false));
        }

        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }

    /** The flowing form. */
    public static class Flowing extends LavaFluid {
        public Flowing() {
            registerDefaultState(new FluidState(this, 7, false));
        }
    }
}
