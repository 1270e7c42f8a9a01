// Stand-in for the host (NeoForge fluids): only what Milelio calls.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;

import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/**
 * A mod fluid with a source and a flowing form that name each other (and their type) through
 * suppliers, so they can be registered before they are resolved.
 */
public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Supplier<? extends Fluid> source;
    private final Supplier<? extends Fluid> flowing;

    protected BaseFlowingFluid(Properties properties) {
        this.source = properties.source;
        this.flowing = properties.flowing;
    }

    @Override
    public Fluid getSource() {
        return source.get();
    }

    @Override
    public Fluid getFlowing() {
        return flowing.get();
    }

    public static class Properties {
        private final Supplier<? extends Fluid> source;
        private final Supplier<? extends Fluid> flowing;

        /**
         * The fluid type supplier is ignored in this stub; NeoForge keeps it, and getFluidType()
         * returns it.
         */
        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> source,
                Supplier<? extends Fluid> flowing) {
            this.source = source;
            this.flowing = flowing;
        }
    }

    /** The source form: a full block of fluid. */
    public static class Source extends BaseFlowingFluid {
        public Source(Properties properties) {
            super(properties);
            registerDefaultState(new FluidState(this, FluidState.AMOUNT_FULL, false));
        }

        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }

    /** The flowing form. */
    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties properties) {
            super(properties);
            registerDefaultState(new FluidState(this, 7, false));
        }
    }
}
