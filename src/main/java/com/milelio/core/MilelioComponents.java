package com.milelio.core;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item data components of the mod. Both are saved with the stack and synced to clients, which
 * draw the charge bar and the tooltips from them.
 */
public class MilelioComponents {
    /**
     * Registered under the "milelio" namespace, giving milelio:energy and milelio:omni_mode.
     */
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "milelio");

    /** Stored FE of the battery and the omni tool. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY =
            COMPONENTS.register("energy", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());

    /** Ordinal of the omni tool's current mode. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> OMNI_MODE =
            COMPONENTS.register("omni_mode", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());
}
