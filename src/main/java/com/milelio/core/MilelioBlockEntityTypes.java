/*
 * Registers each of the mod's block entity types in one deferred register, pairing a block entity
 * constructor with the blocks allowed to hold it. Each holder field is bound when the register
 * fires, and only then does its supplier look up the listed blocks and build the type. Several
 * types cover a family of basic, advanced and elite blocks, so those blocks share one block entity
 * class and one saved data layout. The remaining types each serve a single block.
 */
package com.milelio.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity types of the mod, in registration order.
 */
public class MilelioBlockEntityTypes {

    /**
     * Every block entity type registers under the "milelio" namespace, and the registry names
     * below are its ids. The ids are stored with placed block entities in saved worlds, so
     * renaming one orphans existing data.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "milelio");

    /**
     * The suppliers run only when the registry fires. That is why the MilelioBlocks lookups sit
     * inside the lambdas: the blocks must already be registered by then. A block entity of a type
     * is valid only on the blocks listed for it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GeneratorBlockEntity>> GENERATOR =
            BLOCK_ENTITY_TYPES.register("generator", () -> new BlockEntityType<>(
                    GeneratorBlockEntity::new,
                    MilelioBlocks.SOLAR_ARRAY.get(),
                    MilelioBlocks.SOLAR_TRACKER.get(),
                    MilelioBlocks.SMALL_WIND_TURBINE.get(),
                    MilelioBlocks.WIND_TURBINE.get(),
                    MilelioBlocks.LARGE_WIND_TURBINE.get(),
                    MilelioBlocks.HUGE_WIND_TURBINE.get()));

    /**
     * The three cell tiers share one type. MilelioBlockUpgradeItem relies on this, keeping the
     * same saved data when it swaps one tier for another.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyCellBlockEntity>> ENERGY_CELL =
            BLOCK_ENTITY_TYPES.register("energy_cell", () -> new BlockEntityType<>(
                    EnergyCellBlockEntity::new,
                    MilelioBlocks.BASIC_ENERGY_CELL.get(),
                    MilelioBlocks.ADVANCED_ENERGY_CELL.get(),
                    MilelioBlocks.ELITE_ENERGY_CELL.get()));

    /**
     * The three conduit blocks share one type, as the cells do. After MilelioBlockUpgradeItem
     * swaps one for another, the saved data it carries over is loaded by the same
     * EnergyConduitBlockEntity class that wrote it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyConduitBlockEntity>> ENERGY_CONDUIT =
            BLOCK_ENTITY_TYPES.register("energy_conduit", () -> new BlockEntityType<>(
                    EnergyConduitBlockEntity::new,
                    MilelioBlocks.BASIC_ENERGY_CONDUIT.get(),
                    MilelioBlocks.ADVANCED_ENERGY_CONDUIT.get(),
                    MilelioBlocks.ELITE_ENERGY_CONDUIT.get()));

    /**
     * The constructor reference is the factory the game calls to create a block entity of this
     * type, and here only the rapid item conduit block may hold one.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemConduitBlockEntity>> ITEM_CONDUIT =
            BLOCK_ENTITY_TYPES.register("item_conduit", () -> new BlockEntityType<>(
                    ItemConduitBlockEntity::new,
                    MilelioBlocks.RAPID_ITEM_CONDUIT.get()));

    /**
     * All three furnace blocks use AuroriteFurnaceBlockEntity under the single id
     * aurorite_furnace.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AuroriteFurnaceBlockEntity>> AURORITE_FURNACE =
            BLOCK_ENTITY_TYPES.register("aurorite_furnace", () -> new BlockEntityType<>(
                    AuroriteFurnaceBlockEntity::new,
                    MilelioBlocks.AURORITE_FURNACE.get(),
                    MilelioBlocks.ADVANCED_AURORITE_FURNACE.get(),
                    MilelioBlocks.ELITE_AURORITE_FURNACE.get()));

    /**
     * One crusher type spans three blocks. A new crusher block must be added to this list for a
     * block entity of this type to be valid on it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CrusherBlockEntity>> CRUSHER =
            BLOCK_ENTITY_TYPES.register("crusher", () -> new BlockEntityType<>(
                    CrusherBlockEntity::new,
                    MilelioBlocks.CRUSHER.get(),
                    MilelioBlocks.ADVANCED_CRUSHER.get(),
                    MilelioBlocks.ELITE_CRUSHER.get()));

    /**
     * The alloy forge follows the same three-block pattern under the id alloy_forge.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlloyForgeBlockEntity>> ALLOY_FORGE =
            BLOCK_ENTITY_TYPES.register("alloy_forge", () -> new BlockEntityType<>(
                    AlloyForgeBlockEntity::new,
                    MilelioBlocks.ALLOY_FORGE.get(),
                    MilelioBlocks.ADVANCED_ALLOY_FORGE.get(),
                    MilelioBlocks.ELITE_ALLOY_FORGE.get()));

    /**
     * Single-block types like this one list just one valid block, and here the field name and the
     * registry id match, unlike BOILER and PORT below.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HeatGeneratorBlockEntity>> HEAT_GENERATOR =
            BLOCK_ENTITY_TYPES.register("heat_generator", () -> new BlockEntityType<>(
                    HeatGeneratorBlockEntity::new,
                    MilelioBlocks.HEAT_GENERATOR.get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CobbleGeneratorBlockEntity>> COBBLE_GENERATOR =
            BLOCK_ENTITY_TYPES.register("cobble_generator", () -> new BlockEntityType<>(
                    CobbleGeneratorBlockEntity::new,
                    MilelioBlocks.COBBLE_GENERATOR.get()));

    /**
     * The quarry's block entity is valid only on the QUARRY block, so any variant block would need
     * its own entry in this list.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuarryBlockEntity>> QUARRY =
            BLOCK_ENTITY_TYPES.register("quarry", () -> new BlockEntityType<>(
                    QuarryBlockEntity::new,
                    MilelioBlocks.QUARRY.get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemCollectorBlockEntity>> ITEM_COLLECTOR =
            BLOCK_ENTITY_TYPES.register("item_collector", () -> new BlockEntityType<>(
                    ItemCollectorBlockEntity::new,
                    MilelioBlocks.ITEM_COLLECTOR.get()));

    /**
     * Unlike the energy conduits, the fluid conduit has a single block, so there is no shared type
     * across tiers.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidConduitBlockEntity>> FLUID_CONDUIT =
            BLOCK_ENTITY_TYPES.register("fluid_conduit", () -> new BlockEntityType<>(
                    FluidConduitBlockEntity::new,
                    MilelioBlocks.FLUID_CONDUIT.get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WaterIntakeBlockEntity>> WATER_INTAKE =
            BLOCK_ENTITY_TYPES.register("water_intake", () -> new BlockEntityType<>(
                    WaterIntakeBlockEntity::new,
                    MilelioBlocks.WATER_INTAKE.get()));

    /**
     * The id combustion_boiler differs from the field name BOILER. Only the string is written into
     * saves, so the field can be renamed freely but the string cannot.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BoilerBlockEntity>> BOILER =
            BLOCK_ENTITY_TYPES.register("combustion_boiler", () -> new BlockEntityType<>(
                    BoilerBlockEntity::new,
                    MilelioBlocks.BOILER.get()));

    /**
     * The turbine port and the reactor port share one type under the id multiblock_port, so both
     * blocks are backed by MilelioPortBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MilelioPortBlockEntity>> PORT =
            BLOCK_ENTITY_TYPES.register("multiblock_port", () -> new BlockEntityType<>(
                    MilelioPortBlockEntity::new,
                    MilelioBlocks.TURBINE_PORT.get(),
                    MilelioBlocks.REACTOR_PORT.get()));

    /**
     * Only the controller block of each multiblock carries these types. The port blocks of the
     * same structures use PORT instead.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurbineBlockEntity>> TURBINE =
            BLOCK_ENTITY_TYPES.register("turbine", () -> new BlockEntityType<>(
                    TurbineBlockEntity::new,
                    MilelioBlocks.TURBINE_CONTROLLER.get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorBlockEntity>> REACTOR =
            BLOCK_ENTITY_TYPES.register("reactor", () -> new BlockEntityType<>(
                    ReactorBlockEntity::new,
                    MilelioBlocks.REACTOR_CONTROLLER.get()));

    /**
     * The accumulator likewise places its block entity on its controller block alone.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AccumulatorBlockEntity>> ACCUMULATOR =
            BLOCK_ENTITY_TYPES.register("accumulator", () -> new BlockEntityType<>(
                    AccumulatorBlockEntity::new,
                    MilelioBlocks.ACCUMULATOR_CONTROLLER.get()));
}
