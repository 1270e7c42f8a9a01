package com.milelio.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Steam: the boiler and the reactor make it, the turbine burns it. It lives only in tanks, so
 * it has no block and no bucket.
 */
public class MilelioFluids {
    /**
     * Fluid types and fluids are separate registries, and both registers must be registered for
     * steam to exist.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "milelio");

    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "milelio");

    /** A hot gas: lighter than air, at the boiling point of water. */
    private static final DeferredHolder<FluidType, FluidType> STEAM_TYPE =
            FLUID_TYPES.register("steam", () -> new FluidType(FluidType.Properties.create()
                    .density(-1000)
                    .temperature(373)));

    /**
     * A flowing variant is registered even though steam stays in tanks, because
     * BaseFlowingFluid.Properties needs both source and flowing.
     */
    public static final DeferredHolder<Fluid, FlowingFluid> STEAM =
            FLUIDS.register("steam", () -> new BaseFlowingFluid.Source(properties()));

    public static final DeferredHolder<Fluid, FlowingFluid> FLOWING_STEAM =
            FLUIDS.register("flowing_steam", () -> new BaseFlowingFluid.Flowing(properties()));

    /** Source and flowing steam name each other and the type through their holders. */
    private static BaseFlowingFluid.Properties properties() {
        // Only runs inside the register suppliers, and the holders resolve lazily, so source,
        // flowing and type can refer to each other. No block or bucket is set.
        return new BaseFlowingFluid.Properties(STEAM_TYPE, STEAM, FLOWING_STEAM);
    }
}
