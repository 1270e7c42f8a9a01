/*
 * Declares and registers the mod's blocks. Each static field hands BLOCKS a factory that builds
 * its block from props(key), plus that block's map colour, hardness, blast resistance, sound and
 * light. The factory runs only when the block registry event fires. The three-tier machine
 * families are built through the furnace, crusher and alloyForge helpers, and prevTier and
 * nextTier walk those three chains by identity. Light functions that read LIT or FORMED tie these
 * entries to the state properties their block classes define.
 */
package com.milelio.core;

import java.util.function.ToIntFunction;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry of every Milelio block under the "milelio" namespace. Each field is a deferred handle,
 * so calling get() works only after the registry event has run, and that includes prevTier and
 * nextTier.
 */
public class MilelioBlocks {
    /**
     * Ids passed to register are paths inside the milelio namespace, so "solar_array" becomes
     * milelio:solar_array.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("milelio");
    /**
     * Builds fresh properties that carry the block's registry key. Vanilla block construction
     * reads this id from the properties, so every factory here must start from props(key), using
     * the key the register callback supplies, rather than from plain Properties.of().
     */
    public static BlockBehaviour.Properties props(Identifier key) { return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, key)); }

    /**
     * The trailing int and float go to GeneratorBlock unchanged, alongside its Kind. lightLevel(s
     * -> 6) gives a fixed light of 6 in every state, and noOcclusion stops the block from hiding
     * the faces of neighbouring blocks.
     */
    public static final DeferredBlock<GeneratorBlock> SOLAR_ARRAY = BLOCKS.register("solar_array", key -> new GeneratorBlock(props(key)
        .mapColor(MapColor.COLOR_LIGHT_BLUE).strength(4.0f, 20.0f).sound(SoundType.AMETHYST).lightLevel(s -> 6).noOcclusion(), 40, GeneratorBlock.Kind.SOLAR, 1.0f));

    public static final DeferredBlock<GeneratorBlock> SOLAR_TRACKER = BLOCKS.register("solar_tracker", key -> new GeneratorBlock(props(key)
        .mapColor(MapColor.COLOR_BLUE).strength(4.0f, 30.0f).sound(SoundType.METAL).noOcclusion(), 160, GeneratorBlock.Kind.TRACKER, 1.0f));

    /**
     * The wind tiers raise both trailing numbers together, from 192 and 0.75 here to 3000 and 2.8
     * for the huge turbine. Blast resistance also climbs, from 600 to 2400.
     */
    public static final DeferredBlock<GeneratorBlock> SMALL_WIND_TURBINE = BLOCKS.register("small_wind_turbine", key -> new GeneratorBlock(props(key)
        .mapColor(MapColor.METAL).strength(4.0f, 600.0f).sound(SoundType.NETHERITE_BLOCK).noOcclusion(), 192, GeneratorBlock.Kind.WIND, 0.75f));

    public static final DeferredBlock<GeneratorBlock> WIND_TURBINE = BLOCKS.register("wind_turbine", key -> new GeneratorBlock(props(key)
        .mapColor(MapColor.METAL).strength(5.0f, 1200.0f).sound(SoundType.NETHERITE_BLOCK).noOcclusion(), 480, GeneratorBlock.Kind.WIND, 1.15f));

    public static final DeferredBlock<GeneratorBlock> LARGE_WIND_TURBINE = BLOCKS.register("large_wind_turbine", key -> new GeneratorBlock(props(key)
        .mapColor(MapColor.METAL).strength(6.0f, 1800.0f).sound(SoundType.NETHERITE_BLOCK).noOcclusion(), 1200, GeneratorBlock.Kind.WIND, 1.9f));

    public static final DeferredBlock<GeneratorBlock> HUGE_WIND_TURBINE = BLOCKS.register("huge_wind_turbine", key -> new GeneratorBlock(props(key)
        .mapColor(MapColor.METAL).strength(8.0f, 2400.0f).sound(SoundType.NETHERITE_BLOCK).noOcclusion(), 3000, GeneratorBlock.Kind.WIND, 2.8f));

    /**
     * The cell tiers pass an int that grows fourfold per step: 1,000,000, then 4,000,000, then
     * 16,000,000.
     */
    public static final DeferredBlock<EnergyCellBlock> BASIC_ENERGY_CELL = BLOCKS.register("basic_energy_cell", key -> new EnergyCellBlock(props(key)
        .mapColor(MapColor.COLOR_CYAN).strength(5.0f, 60.0f).sound(SoundType.METAL).noOcclusion(), 1_000_000));

    public static final DeferredBlock<EnergyCellBlock> ADVANCED_ENERGY_CELL = BLOCKS.register("advanced_energy_cell", key -> new EnergyCellBlock(props(key)
        .mapColor(MapColor.COLOR_CYAN).strength(6.0f, 90.0f).sound(SoundType.METAL).noOcclusion(), 4_000_000));

    public static final DeferredBlock<EnergyCellBlock> ELITE_ENERGY_CELL = BLOCKS.register("elite_energy_cell", key -> new EnergyCellBlock(props(key)
        .mapColor(MapColor.COLOR_CYAN).strength(7.0f, 120.0f).sound(SoundType.METAL).noOcclusion(), 16_000_000));

    /**
     * The conduit tiers pass two ints and a tier name. Both ints grow fourfold per tier
     * (4000/1000, 16000/4000, 64000/16000), so the first stays four times the second at every
     * tier.
     */
    public static final DeferredBlock<EnergyConduitBlock> BASIC_ENERGY_CONDUIT = BLOCKS.register("basic_energy_conduit", key -> new EnergyConduitBlock(props(key)
        .mapColor(MapColor.COLOR_CYAN).strength(2.0f, 10.0f).sound(SoundType.METAL).noOcclusion(), 4000, 1000, "basic"));

    public static final DeferredBlock<EnergyConduitBlock> ADVANCED_ENERGY_CONDUIT = BLOCKS.register("advanced_energy_conduit", key -> new EnergyConduitBlock(props(key)
        .mapColor(MapColor.COLOR_CYAN).strength(2.5f, 12.0f).sound(SoundType.METAL).noOcclusion(), 16000, 4000, "advanced"));

    public static final DeferredBlock<EnergyConduitBlock> ELITE_ENERGY_CONDUIT = BLOCKS.register("elite_energy_conduit", key -> new EnergyConduitBlock(props(key)
        .mapColor(MapColor.COLOR_CYAN).strength(3.0f, 14.0f).sound(SoundType.METAL).noOcclusion(), 64000, 16000, "elite"));

    public static final DeferredBlock<ItemConduitBlock> RAPID_ITEM_CONDUIT = BLOCKS.register("rapid_item_conduit", key -> new ItemConduitBlock(props(key)
        .mapColor(MapColor.COLOR_ORANGE).strength(2.0f, 10.0f).sound(SoundType.METAL).noOcclusion(), 2, 32));

    /**
     * These light functions read LIT, so only blocks whose state definition includes LIT may use
     * them, because getValue throws on a state without that property. When lit they give 13 for
     * furnaces and the heat generator, 9 for crushers and 11 for alloy forges, and 0 when unlit.
     */
    private static final ToIntFunction<BlockState> LIT_13 = s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0;
    private static final ToIntFunction<BlockState> LIT_9 = s -> s.getValue(BlockStateProperties.LIT) ? 9 : 0;
    private static final ToIntFunction<BlockState> LIT_11 = s -> s.getValue(BlockStateProperties.LIT) ? 11 : 0;

    /**
     * Each machine family has three tiers with 3, 5 and 7 lanes. Apart from the id, the lane count
     * is the only thing that changes between tiers.
     */
    public static final DeferredBlock<AuroriteFurnaceBlock> AURORITE_FURNACE = furnace("aurorite_furnace", 3);
    public static final DeferredBlock<AuroriteFurnaceBlock> ADVANCED_AURORITE_FURNACE = furnace("advanced_aurorite_furnace", 5);
    public static final DeferredBlock<AuroriteFurnaceBlock> ELITE_AURORITE_FURNACE = furnace("elite_aurorite_furnace", 7);

    public static final DeferredBlock<CrusherBlock> CRUSHER = crusher("crusher", 3);
    public static final DeferredBlock<CrusherBlock> ADVANCED_CRUSHER = crusher("advanced_crusher", 5);
    public static final DeferredBlock<CrusherBlock> ELITE_CRUSHER = crusher("elite_crusher", 7);

    public static final DeferredBlock<AlloyForgeBlock> ALLOY_FORGE = alloyForge("alloy_forge", 3);
    public static final DeferredBlock<AlloyForgeBlock> ADVANCED_ALLOY_FORGE = alloyForge("advanced_alloy_forge", 5);
    public static final DeferredBlock<AlloyForgeBlock> ELITE_ALLOY_FORGE = alloyForge("elite_alloy_forge", 7);

    /**
     * These three share one block class and differ by Kind and properties. They do not call
     * noOcclusion, so they occlude neighbours like full blocks.
     */
    public static final DeferredBlock<MilelioBufferBlock> COBBLE_GENERATOR = BLOCKS.register("cobble_generator", key -> new MilelioBufferBlock(
        props(key).mapColor(MapColor.STONE).strength(4.0f, 20.0f).sound(SoundType.METAL), MilelioBufferBlock.Kind.COBBLE_GENERATOR));

    public static final DeferredBlock<MilelioBufferBlock> QUARRY = BLOCKS.register("quarry", key -> new MilelioBufferBlock(
        props(key).mapColor(MapColor.COLOR_YELLOW).strength(5.0f, 30.0f).sound(SoundType.METAL), MilelioBufferBlock.Kind.QUARRY));

    public static final DeferredBlock<MilelioBufferBlock> ITEM_COLLECTOR = BLOCKS.register("item_collector", key -> new MilelioBufferBlock(
        props(key).mapColor(MapColor.COLOR_PURPLE).strength(4.0f, 20.0f).sound(SoundType.METAL), MilelioBufferBlock.Kind.ITEM_COLLECTOR));

    /**
     * requiresCorrectToolForDrops means the block drops nothing unless it is mined with the proper
     * tool.
     */
    public static final DeferredBlock<Block> ACCUMULATOR_CASING = BLOCKS.register("accumulator_casing", key -> new Block(props(key)
        .mapColor(MapColor.METAL).strength(5.0f, 30.0f).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final DeferredBlock<Block> ACCUMULATOR_CELL = BLOCKS.register("accumulator_cell", key -> new Block(props(key)
        .mapColor(MapColor.COLOR_CYAN).strength(4.0f, 20.0f).sound(SoundType.METAL).lightLevel(s -> 8)));
    /**
     * The light function reads FORMED, so that property must be in AccumulatorControllerBlock's
     * state definition. A formed controller gives light 10 and an unformed one gives 0.
     */
    public static final DeferredBlock<AccumulatorControllerBlock> ACCUMULATOR_CONTROLLER = BLOCKS.register("accumulator_controller",
        key -> new AccumulatorControllerBlock(props(key).mapColor(MapColor.METAL).strength(5.0f, 30.0f).sound(SoundType.METAL)
            .lightLevel(s -> s.getValue(AccumulatorControllerBlock.FORMED) ? 10 : 0)));

    public static final DeferredBlock<FluidConduitBlock> FLUID_CONDUIT = BLOCKS.register("fluid_conduit", key -> new FluidConduitBlock(
        props(key).mapColor(MapColor.COLOR_BLUE).strength(2.0f, 10.0f).sound(SoundType.METAL).noOcclusion()));

    public static final DeferredBlock<WaterIntakeBlock> WATER_INTAKE = BLOCKS.register("water_intake", key -> new WaterIntakeBlock(props(key)
        .mapColor(MapColor.WATER).strength(3.5f, 20.0f).sound(SoundType.METAL).requiresCorrectToolForDrops()));

    /**
     * The registry id is combustion_boiler, not boiler, so saves, commands and asset files use
     * that name while code refers to the field BOILER. The light function needs LIT in the block's
     * states and gives 12 when lit.
     */
    public static final DeferredBlock<BoilerBlock> BOILER = BLOCKS.register("combustion_boiler", key -> new BoilerBlock(props(key)
        .mapColor(MapColor.COLOR_GRAY).strength(4.0f, 20.0f).sound(SoundType.METAL).requiresCorrectToolForDrops()
        .lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 12 : 0)));

    /**
     * A plain TransparentBlock with every predicate forced to false. No mob can spawn on it, it
     * does not conduct redstone, entities inside it are not suffocated, and it does not block
     * view.
     */
    public static final DeferredBlock<Block> CONTAINMENT_GLASS = BLOCKS.register("containment_glass", key -> new TransparentBlock(
        props(key).mapColor(MapColor.NONE).strength(3.0f, 30.0f).sound(SoundType.GLASS).noOcclusion()
            .isValidSpawn((s, lvl, pos, e) -> false).isRedstoneConductor((s, lvl, pos) -> false).isSuffocating((s, lvl, pos) -> false)
            .isViewBlocking((s, lvl, pos) -> false)));

    public static final DeferredBlock<Block> TURBINE_CASING = BLOCKS.register("turbine_casing", key -> new Block(props(key)
        .mapColor(MapColor.METAL).strength(5.0f, 30.0f).sound(SoundType.METAL).requiresCorrectToolForDrops()));
    public static final DeferredBlock<Block> TURBINE_ROTOR = BLOCKS.register("turbine_rotor", key -> new Block(props(key)
        .mapColor(MapColor.METAL).strength(4.0f, 20.0f).sound(SoundType.METAL).noOcclusion().requiresCorrectToolForDrops()));
    /**
     * Turbine and reactor share the port and controller classes and differ only by the Kind passed
     * in.
     */
    public static final DeferredBlock<MilelioPortBlock> TURBINE_PORT = BLOCKS.register("turbine_port", key -> new MilelioPortBlock(props(key)
        .mapColor(MapColor.METAL).strength(5.0f, 30.0f).sound(SoundType.METAL).requiresCorrectToolForDrops(),
        MilelioPortBlock.Kind.TURBINE));
    /**
     * The turbine and reactor controllers reuse the FORMED property from
     * AccumulatorControllerBlock. MilelioControllerBlock must therefore register that exact
     * property object, or the light lookup fails.
     */
    public static final DeferredBlock<MilelioControllerBlock> TURBINE_CONTROLLER = BLOCKS.register("turbine_controller", key -> new MilelioControllerBlock(props(key)
        .mapColor(MapColor.METAL).strength(5.0f, 30.0f).sound(SoundType.METAL).requiresCorrectToolForDrops()
        .lightLevel(s -> s.getValue(AccumulatorControllerBlock.FORMED) ? 10 : 0), MilelioControllerBlock.Kind.TURBINE));

    /**
     * Reactor parts get blast resistance 1200, against 30 for the turbine casing and port.
     */
    public static final DeferredBlock<Block> REACTOR_CASING = BLOCKS.register("reactor_casing", key -> new Block(props(key)
        .mapColor(MapColor.COLOR_GRAY).strength(6.0f, 1200.0f).sound(SoundType.NETHERITE_BLOCK).requiresCorrectToolForDrops()));
    public static final DeferredBlock<Block> FUEL_ROD = BLOCKS.register("fuel_rod", key -> new Block(props(key)
        .mapColor(MapColor.COLOR_LIGHT_GREEN).strength(4.0f, 600.0f).sound(SoundType.NETHERITE_BLOCK).noOcclusion()
        .lightLevel(s -> 7).requiresCorrectToolForDrops()));
    public static final DeferredBlock<MilelioPortBlock> REACTOR_PORT = BLOCKS.register("reactor_port", key -> new MilelioPortBlock(props(key)
        .mapColor(MapColor.COLOR_GRAY).strength(6.0f, 1200.0f).sound(SoundType.NETHERITE_BLOCK).requiresCorrectToolForDrops(),
        MilelioPortBlock.Kind.REACTOR));
    public static final DeferredBlock<MilelioControllerBlock> REACTOR_CONTROLLER = BLOCKS.register("reactor_controller", key -> new MilelioControllerBlock(props(key)
        .mapColor(MapColor.COLOR_GRAY).strength(6.0f, 1200.0f).sound(SoundType.NETHERITE_BLOCK).requiresCorrectToolForDrops()
        .lightLevel(s -> s.getValue(AccumulatorControllerBlock.FORMED) ? 10 : 0), MilelioControllerBlock.Kind.REACTOR));

    public static final DeferredBlock<HeatGeneratorBlock> HEAT_GENERATOR = BLOCKS.register("heat_generator", key -> new HeatGeneratorBlock(
        props(key).mapColor(MapColor.COLOR_GRAY).strength(3.5f, 20.0f).sound(SoundType.METAL)
            .lightLevel(LIT_13)));

    /**
     * Static helpers can be called from the field initialisers above them. LIT_13 inside the
     * lambda is read only when the registry event runs the factory, after class initialisation has
     * already set it.
     */
    private static DeferredBlock<AuroriteFurnaceBlock> furnace(String id, int lanes) {
        return BLOCKS.register(id, key -> new AuroriteFurnaceBlock(props(key)
            .mapColor(MapColor.STONE).strength(4.0f, 30.0f).sound(SoundType.STONE).lightLevel(LIT_13), lanes));
    }

    private static DeferredBlock<CrusherBlock> crusher(String id, int lanes) {
        return BLOCKS.register(id, key -> new CrusherBlock(props(key)
            .mapColor(MapColor.COLOR_GRAY).strength(5.0f, 40.0f).sound(SoundType.METAL).lightLevel(LIT_9), lanes));
    }

    private static DeferredBlock<AlloyForgeBlock> alloyForge(String id, int lanes) {
        return BLOCKS.register(id, key -> new AlloyForgeBlock(props(key)
            .mapColor(MapColor.COLOR_ORANGE).strength(5.0f, 40.0f).sound(SoundType.METAL).lightLevel(LIT_11), lanes));
    }

    /**
     * Returns the block one tier down by checking identities with == in turn, resolving each get()
     * on every call. Base tiers, any block outside the three chains, and a null argument all
     * return null, so callers must check for null. Example: prevTier(ELITE_CRUSHER) returns
     * ADVANCED_CRUSHER, and prevTier(CRUSHER) returns null.
     */
    public static net.minecraft.world.level.block.Block prevTier(net.minecraft.world.level.block.Block b) {
        if (b == ADVANCED_AURORITE_FURNACE.get()) return AURORITE_FURNACE.get();
        if (b == ELITE_AURORITE_FURNACE.get()) return ADVANCED_AURORITE_FURNACE.get();
        if (b == ADVANCED_CRUSHER.get()) return CRUSHER.get();
        if (b == ELITE_CRUSHER.get()) return ADVANCED_CRUSHER.get();
        if (b == ADVANCED_ALLOY_FORGE.get()) return ALLOY_FORGE.get();
        if (b == ELITE_ALLOY_FORGE.get()) return ADVANCED_ALLOY_FORGE.get();
        return null;
    }

    /**
     * Mirrors prevTier, so nextTier(prevTier(x)) gives back x for any advanced or elite machine.
     * The elite tiers sit at the top of each chain and return null. Example: nextTier(ALLOY_FORGE)
     * is ADVANCED_ALLOY_FORGE, and nextTier(ELITE_ALLOY_FORGE) is null.
     */
    public static net.minecraft.world.level.block.Block nextTier(net.minecraft.world.level.block.Block b) {
        if (b == AURORITE_FURNACE.get()) return ADVANCED_AURORITE_FURNACE.get();
        if (b == ADVANCED_AURORITE_FURNACE.get()) return ELITE_AURORITE_FURNACE.get();
        if (b == CRUSHER.get()) return ADVANCED_CRUSHER.get();
        if (b == ADVANCED_CRUSHER.get()) return ELITE_CRUSHER.get();
        if (b == ALLOY_FORGE.get()) return ADVANCED_ALLOY_FORGE.get();
        if (b == ADVANCED_ALLOY_FORGE.get()) return ELITE_ALLOY_FORGE.get();
        return null;
    }
}
