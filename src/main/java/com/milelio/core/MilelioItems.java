/*
 * Declares every item the mod adds and queues it on one deferred item register, so each item is
 * built only when the item registry is filled. Each field holds a DeferredHolder handle. Its
 * factory lambda receives the final Identifier and passes it through props or blockItemProps,
 * which put that id on fresh Item.Properties before any item-specific settings are chained. Plain
 * items, upgrades, armor and tools use props. Every block-backed item goes through blockItemProps
 * and is built as a MilelioMachineItem, either inline or through the private block helper.
 */
package com.milelio.core;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All fields are static and are set top to bottom when the class initializes, so ITEMS must stay
 * declared before any field that calls ITEMS.register; declared lower, it would still be null when
 * those registrations run.
 */
public class MilelioItems {
    /**
     * Every id registered below is namespaced "milelio", so "wrench" becomes milelio:wrench.
     * Registering the same id twice in this register is rejected, so each string must stay unique.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(Registries.ITEM, "milelio");

    /**
     * Returns a new Properties object on every call, so a setting chained by one registration,
     * such as stacksTo(16), never reaches another item. The id comes from the Identifier the
     * register hands to the factory, for example milelio:wrench for the wrench. The properties
     * therefore carry the same key the holder is registered under.
     */
    public static Item.Properties props(Identifier key) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key));
    }

    /** Item properties for a block-backed item whose name uses the block's translation key. */
    public static Item.Properties blockItemProps(Identifier key) {
        // Builds on props and then switches the name lookup from the item's own prefix to the
        // block's. The item shows whatever text the block's translation key resolves to, so the
        // item and its placed block share one name entry.
        return props(key).useBlockDescriptionPrefix();
    }

    // — Materials —
    public static final DeferredHolder<Item, Item> AURORITE_CRYSTAL =
        ITEMS.register("aurorite_crystal", k -> new Item(props(k)));
    public static final DeferredHolder<Item, Item> RESONANT_ALLOY =
        ITEMS.register("resonant_alloy", k -> new Item(props(k)));
    /**
     * Built through a MilelioBatteryItem rather than a plain Item, unlike the two crafting
     * materials above it.
     */
    public static final DeferredHolder<Item, Item> RESONANT_BATTERY =
        ITEMS.register("resonant_battery", k -> new MilelioBatteryItem(props(k)));

    // — Expansion kits and upgrades —
    public static final DeferredHolder<Item, Item> ADVANCED_EXPANSION_KIT =
        ITEMS.register("advanced_expansion_kit",
            k -> new MilelioExpansionKitItem(props(k), 3, 5, MilelioBlocks::nextTier));
    /**
     * Uses the same MilelioBlocks::nextTier reference as the advanced kit, and only the two
     * integers differ. This kit's first value, 5, equals the advanced kit's second value.
     */
    public static final DeferredHolder<Item, Item> ELITE_EXPANSION_KIT =
        ITEMS.register("elite_expansion_kit",
            k -> new MilelioExpansionKitItem(props(k), 5, 7, MilelioBlocks::nextTier));
    /**
     * The four upgrades share one class and differ only in their tooltip key. A key missing from
     * the language files shows as the raw key text in game, so a new upgrade needs its key added
     * there too.
     */
    public static final DeferredHolder<Item, Item> SPEED_UPGRADE =
        ITEMS.register("speed_upgrade", k -> new MilelioUpgradeItem(props(k), "tooltip.milelio.upgrade_speed"));
    public static final DeferredHolder<Item, Item> ENERGY_UPGRADE =
        ITEMS.register("energy_upgrade", k -> new MilelioUpgradeItem(props(k), "tooltip.milelio.upgrade_energy"));
    public static final DeferredHolder<Item, Item> MUFFLING_UPGRADE =
        ITEMS.register("muffling_upgrade", k -> new MilelioUpgradeItem(props(k), "tooltip.milelio.upgrade_muffling"));
    public static final DeferredHolder<Item, Item> RANGE_UPGRADE =
        ITEMS.register("range_upgrade", k -> new MilelioUpgradeItem(props(k), "tooltip.milelio.upgrade_range"));
    /**
     * Block targets are passed as ::get method references, so each block is fetched only when the
     * upgrade item calls the supplier, not while this lambda runs. The cell pair steps basic to
     * advanced and advanced to elite, and both cell upgrades pass false as the last argument.
     */
    public static final DeferredHolder<Item, Item> ADVANCED_CELL_UPGRADE =
        ITEMS.register("advanced_cell_upgrade", k -> new MilelioBlockUpgradeItem(props(k),
            MilelioBlocks.BASIC_ENERGY_CELL::get, MilelioBlocks.ADVANCED_ENERGY_CELL::get, false));
    public static final DeferredHolder<Item, Item> ELITE_CELL_UPGRADE =
        ITEMS.register("elite_cell_upgrade", k -> new MilelioBlockUpgradeItem(props(k),
            MilelioBlocks.ADVANCED_ENERGY_CELL::get, MilelioBlocks.ELITE_ENERGY_CELL::get, false));
    /**
     * The conduit upgrades repeat the cell pattern with the conduit blocks and pass true where the
     * cell upgrades pass false. Apart from the blocks, that flag is the only argument that sets
     * the two families apart.
     */
    public static final DeferredHolder<Item, Item> ADVANCED_CONDUIT_UPGRADE =
        ITEMS.register("advanced_conduit_upgrade", k -> new MilelioBlockUpgradeItem(props(k),
            MilelioBlocks.BASIC_ENERGY_CONDUIT::get, MilelioBlocks.ADVANCED_ENERGY_CONDUIT::get, true));
    public static final DeferredHolder<Item, Item> ELITE_CONDUIT_UPGRADE =
        ITEMS.register("elite_conduit_upgrade", k -> new MilelioBlockUpgradeItem(props(k),
            MilelioBlocks.ADVANCED_ENERGY_CONDUIT::get, MilelioBlocks.ELITE_ENERGY_CONDUIT::get, true));

    // — Aurorite armor —
    public static final DeferredHolder<Item, Item> AURORITE_HELMET =
        ITEMS.register("aurorite_helmet", k -> new Item(props(k).humanoidArmor(MilelioArmorMaterials.AURORITE, ArmorType.HELMET)));
    /**
     * All armor pieces share one material, so changing MilelioArmorMaterials.AURORITE affects
     * durability and protection for the whole set.
     */
    public static final DeferredHolder<Item, Item> AURORITE_CHESTPLATE =
        ITEMS.register("aurorite_chestplate", k -> new Item(props(k).humanoidArmor(MilelioArmorMaterials.AURORITE, ArmorType.CHESTPLATE)));
    public static final DeferredHolder<Item, Item> AURORITE_LEGGINGS =
        ITEMS.register("aurorite_leggings", k -> new Item(props(k).humanoidArmor(MilelioArmorMaterials.AURORITE, ArmorType.LEGGINGS)));
    public static final DeferredHolder<Item, Item> AURORITE_BOOTS =
        ITEMS.register("aurorite_boots", k -> new Item(props(k).humanoidArmor(MilelioArmorMaterials.AURORITE, ArmorType.BOOTS)));

    // — Aurorite tools —
    public static final DeferredHolder<Item, Item> AURORITE_SWORD =
        ITEMS.register("aurorite_sword", k -> new Item(props(k).sword(MilelioTiers.AURORITE, 5f, -2.2f)));
    /**
     * The two floats go to the tool helper as attack damage and attack speed offsets on top of the
     * AURORITE tier. With the player's base attack speed of 4.0, the pickaxe's -2.6 gives 1.4
     * swings per second, and the sword's -2.2 gives 1.8.
     */
    public static final DeferredHolder<Item, Item> AURORITE_PICKAXE =
        ITEMS.register("aurorite_pickaxe", k -> new Item(props(k).pickaxe(MilelioTiers.AURORITE, 1.5f, -2.6f)));
    public static final DeferredHolder<Item, Item> AURORITE_AXE =
        ITEMS.register("aurorite_axe", k -> new Item(props(k).axe(MilelioTiers.AURORITE, 7f, -3.0f)));
    public static final DeferredHolder<Item, Item> AURORITE_SHOVEL =
        ITEMS.register("aurorite_shovel", k -> new Item(props(k).shovel(MilelioTiers.AURORITE, 1.8f, -3.0f)));
    /**
     * The negative damage offset subtracts from the tier's damage bonus. An attack speed of -1 on
     * the 4.0 base leaves 3.0 swings per second.
     */
    public static final DeferredHolder<Item, Item> AURORITE_HOE =
        ITEMS.register("aurorite_hoe", k -> new Item(props(k).hoe(MilelioTiers.AURORITE, -2f, -1f)));

    // — Blocks —
    public static final DeferredHolder<Item, BlockItem> SOLAR_ARRAY_ITEM =
        ITEMS.register("solar_array", k -> new MilelioMachineItem(MilelioBlocks.SOLAR_ARRAY.get(), blockItemProps(k)));
    /**
     * This uses the block() helper and yields the same MilelioMachineItem as the explicit
     * registrations around it.
     */
    public static final DeferredHolder<Item, BlockItem> SOLAR_TRACKER_ITEM =
        block("solar_tracker", MilelioBlocks.SOLAR_TRACKER);
    /**
     * Each turbine size is its own block and item. MilelioBlocks.X.get() runs inside the factory,
     * and blocks are registered before items, so the matching block already exists when this item
     * is built.
     */
    public static final DeferredHolder<Item, BlockItem> SMALL_WIND_TURBINE_ITEM =
        ITEMS.register("small_wind_turbine", k -> new MilelioMachineItem(MilelioBlocks.SMALL_WIND_TURBINE.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> WIND_TURBINE_ITEM =
        ITEMS.register("wind_turbine", k -> new MilelioMachineItem(MilelioBlocks.WIND_TURBINE.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> LARGE_WIND_TURBINE_ITEM =
        ITEMS.register("large_wind_turbine", k -> new MilelioMachineItem(MilelioBlocks.LARGE_WIND_TURBINE.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> HUGE_WIND_TURBINE_ITEM =
        ITEMS.register("huge_wind_turbine", k -> new MilelioMachineItem(MilelioBlocks.HUGE_WIND_TURBINE.get(), blockItemProps(k)));
    /**
     * Unlike the upgrade items, which keep suppliers, machine items receive the resolved Block
     * from .get() at construction and hold that exact instance.
     */
    public static final DeferredHolder<Item, BlockItem> BASIC_ENERGY_CELL_ITEM =
        ITEMS.register("basic_energy_cell", k -> new MilelioMachineItem(MilelioBlocks.BASIC_ENERGY_CELL.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ADVANCED_ENERGY_CELL_ITEM =
        ITEMS.register("advanced_energy_cell", k -> new MilelioMachineItem(MilelioBlocks.ADVANCED_ENERGY_CELL.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ELITE_ENERGY_CELL_ITEM =
        ITEMS.register("elite_energy_cell", k -> new MilelioMachineItem(MilelioBlocks.ELITE_ENERGY_CELL.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> BASIC_ENERGY_CONDUIT_ITEM =
        ITEMS.register("basic_energy_conduit", k -> new MilelioMachineItem(MilelioBlocks.BASIC_ENERGY_CONDUIT.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ADVANCED_ENERGY_CONDUIT_ITEM =
        ITEMS.register("advanced_energy_conduit", k -> new MilelioMachineItem(MilelioBlocks.ADVANCED_ENERGY_CONDUIT.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ELITE_ENERGY_CONDUIT_ITEM =
        ITEMS.register("elite_energy_conduit", k -> new MilelioMachineItem(MilelioBlocks.ELITE_ENERGY_CONDUIT.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> RAPID_ITEM_CONDUIT_ITEM =
        ITEMS.register("rapid_item_conduit", k -> new MilelioMachineItem(MilelioBlocks.RAPID_ITEM_CONDUIT.get(), blockItemProps(k)));

    // — Tools —
    public static final DeferredHolder<Item, Item> OMNI_TOOL =
        ITEMS.register("multitool", k -> new MilelioOmniToolItem(props(k)));
    /**
     * stacksTo(1) keeps each wrench in its own slot. The omni tool above is registered as
     * milelio:multitool, so data and saved stacks refer to it by that string and not by the field
     * name.
     */
    public static final DeferredHolder<Item, Item> WRENCH =
        ITEMS.register("wrench", k -> new MilelioWrenchItem(props(k).stacksTo(1)));

    // — Processing machines —
    public static final DeferredHolder<Item, BlockItem> AURORITE_FURNACE_ITEM =
        ITEMS.register("aurorite_furnace", k -> new MilelioMachineItem(MilelioBlocks.AURORITE_FURNACE.get(), blockItemProps(k)));
    /**
     * Each processing machine has base, advanced and elite variants, and every variant is a
     * separate MilelioBlocks entry with its own item here. A new tier therefore needs both a block
     * entry and a line in this file.
     */
    public static final DeferredHolder<Item, BlockItem> CRUSHER_ITEM =
        ITEMS.register("crusher", k -> new MilelioMachineItem(MilelioBlocks.CRUSHER.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ALLOY_FORGE_ITEM =
        ITEMS.register("alloy_forge", k -> new MilelioMachineItem(MilelioBlocks.ALLOY_FORGE.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ADVANCED_AURORITE_FURNACE_ITEM =
        ITEMS.register("advanced_aurorite_furnace", k -> new MilelioMachineItem(MilelioBlocks.ADVANCED_AURORITE_FURNACE.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ELITE_AURORITE_FURNACE_ITEM =
        ITEMS.register("elite_aurorite_furnace", k -> new MilelioMachineItem(MilelioBlocks.ELITE_AURORITE_FURNACE.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ADVANCED_CRUSHER_ITEM =
        ITEMS.register("advanced_crusher", k -> new MilelioMachineItem(MilelioBlocks.ADVANCED_CRUSHER.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ELITE_CRUSHER_ITEM =
        ITEMS.register("elite_crusher", k -> new MilelioMachineItem(MilelioBlocks.ELITE_CRUSHER.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ADVANCED_ALLOY_FORGE_ITEM =
        ITEMS.register("advanced_alloy_forge", k -> new MilelioMachineItem(MilelioBlocks.ADVANCED_ALLOY_FORGE.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ELITE_ALLOY_FORGE_ITEM =
        ITEMS.register("elite_alloy_forge", k -> new MilelioMachineItem(MilelioBlocks.ELITE_ALLOY_FORGE.get(), blockItemProps(k)));

    // — Field guide —
    public static final DeferredHolder<Item, Item> GUIDE =
        ITEMS.register("guide", k -> new MilelioGuideItem(props(k)));

    // — Automation —
    public static final DeferredHolder<Item, BlockItem> COBBLE_GENERATOR_ITEM =
        ITEMS.register("cobble_generator", k -> new MilelioMachineItem(MilelioBlocks.COBBLE_GENERATOR.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> QUARRY_ITEM =
        ITEMS.register("quarry", k -> new MilelioMachineItem(MilelioBlocks.QUARRY.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ITEM_COLLECTOR_ITEM =
        ITEMS.register("item_collector", k -> new MilelioMachineItem(MilelioBlocks.ITEM_COLLECTOR.get(), blockItemProps(k)));

    // — Power storage —
    public static final DeferredHolder<Item, BlockItem> ACCUMULATOR_CASING_ITEM =
        ITEMS.register("accumulator_casing", k -> new MilelioMachineItem(MilelioBlocks.ACCUMULATOR_CASING.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ACCUMULATOR_CELL_ITEM =
        ITEMS.register("accumulator_cell", k -> new MilelioMachineItem(MilelioBlocks.ACCUMULATOR_CELL.get(), blockItemProps(k)));
    public static final DeferredHolder<Item, BlockItem> ACCUMULATOR_CONTROLLER_ITEM =
        ITEMS.register("accumulator_controller", k -> new MilelioMachineItem(MilelioBlocks.ACCUMULATOR_CONTROLLER.get(), blockItemProps(k)));

    // — Heat generation —
    public static final DeferredHolder<Item, BlockItem> HEAT_GENERATOR_ITEM =
        ITEMS.register("heat_generator", k -> new MilelioMachineItem(MilelioBlocks.HEAT_GENERATOR.get(), blockItemProps(k)));
    /**
     * From here on, entries use the block helper. It builds the same MilelioMachineItem with
     * blockItemProps, so an entry can use either form without changing the result.
     */
    public static final DeferredHolder<Item, BlockItem> FLUID_CONDUIT_ITEM =
        block("fluid_conduit", MilelioBlocks.FLUID_CONDUIT);
    // — Steam generation —
    public static final DeferredHolder<Item, BlockItem> WATER_INTAKE_ITEM =
        block("water_intake", MilelioBlocks.WATER_INTAKE);
    /**
     * The registry id is combustion_boiler while the block holder is MilelioBlocks.BOILER. The
     * string, not the field name, decides the id milelio:combustion_boiler that recipes, loot
     * tables and saved stacks use.
     */
    public static final DeferredHolder<Item, BlockItem> BOILER_ITEM =
        block("combustion_boiler", MilelioBlocks.BOILER);
    public static final DeferredHolder<Item, BlockItem> CONTAINMENT_GLASS_ITEM =
        block("containment_glass", MilelioBlocks.CONTAINMENT_GLASS);
    public static final DeferredHolder<Item, BlockItem> TURBINE_CONTROLLER_ITEM =
        block("turbine_controller", MilelioBlocks.TURBINE_CONTROLLER);
    public static final DeferredHolder<Item, BlockItem> TURBINE_CASING_ITEM =
        block("turbine_casing", MilelioBlocks.TURBINE_CASING);
    public static final DeferredHolder<Item, BlockItem> TURBINE_ROTOR_ITEM =
        block("turbine_rotor", MilelioBlocks.TURBINE_ROTOR);
    public static final DeferredHolder<Item, BlockItem> TURBINE_PORT_ITEM =
        block("turbine_port", MilelioBlocks.TURBINE_PORT);

    // — Nuclear generation —
    public static final DeferredHolder<Item, BlockItem> REACTOR_CONTROLLER_ITEM =
        block("reactor_controller", MilelioBlocks.REACTOR_CONTROLLER);
    public static final DeferredHolder<Item, BlockItem> REACTOR_CASING_ITEM =
        block("reactor_casing", MilelioBlocks.REACTOR_CASING);
    public static final DeferredHolder<Item, BlockItem> FUEL_ROD_ITEM =
        block("fuel_rod", MilelioBlocks.FUEL_ROD);
    public static final DeferredHolder<Item, BlockItem> REACTOR_PORT_ITEM =
        block("reactor_port", MilelioBlocks.REACTOR_PORT);
    /**
     * Fuel cells stack to 16 rather than the default 64, and both cells share MilelioInfoItem with
     * different tooltip keys.
     */
    public static final DeferredHolder<Item, Item> URANIUM_FUEL_CELL =
        ITEMS.register("uranium_fuel_cell", k -> new MilelioInfoItem(props(k).stacksTo(16), "tooltip.milelio.uranium_fuel_cell"));
    /**
     * Keeps the same stack limit of 16 as the fuel cell. The two differ only in id and tooltip
     * key, so nothing in these properties tells them apart besides that key.
     */
    public static final DeferredHolder<Item, Item> DEPLETED_FUEL_CELL =
        ITEMS.register("depleted_fuel_cell", k -> new MilelioInfoItem(props(k).stacksTo(16), "tooltip.milelio.depleted_fuel_cell"));

    /** Registers a machine block item that uses the block's translation key. */
    private static DeferredHolder<Item, BlockItem> block(String id, Supplier<? extends Block> block) {
        // The Supplier is read inside the lambda, so the block is looked up only when the register
        // runs the factory, not when the calling field initializes. This is why a MilelioBlocks
        // holder can be passed in directly. The id string becomes both the registered item id and
        // the key given to blockItemProps.
        return ITEMS.register(id, k -> new MilelioMachineItem(block.get(), blockItemProps(k)));
    }
}
