/*
 * Places the pack's items into creative-mode tabs in two ways: it registers a dedicated Milelio
 * tab with a hand-ordered item list, and it sorts every registered item into one vanilla tab while
 * that tab's contents are built. addToVanillaTabs walks the entries of both MilelioItems.ITEMS and
 * MilelioMaterials.ITEMS and asks tabFor for a single target tab per item. The Milelio tab is
 * created lazily through the TABS deferred register. Its display lambda lists items in grouped
 * sections and adds pre-charged variants of the battery and the omni-tool.
 */
package com.milelio.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MilelioCreativeTabs {
    /**
     * Deferred register for creative tabs under the milelio namespace; MILELIO_TAB is its only
     * entry here, and the tab exists only once this register takes part in registration.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "milelio");

    /**
     * Adds pack items to the vanilla creative tab chosen for them by {@link #tabFor},
     * e.g. combat items to Combat.
     */
    public static void addToVanillaTabs(BuildCreativeModeTabContentsEvent event) {
        // The event is raised per tab being built, so this key decides which slice of the pack's
        // items this call contributes.
        ResourceKey<CreativeModeTab> tab = event.getTabKey();
        // Both registers are merged into one list so a single pass classifies them all; ITEMS
        // entries come first, which fixes their relative order inside each vanilla tab.
        List<DeferredHolder<Item, ? extends Item>> all = new ArrayList<>();
        all.addAll(MilelioItems.ITEMS.getEntries());
        all.addAll(MilelioMaterials.ITEMS.getEntries());
        for (DeferredHolder<Item, ? extends Item> holder : all) {
            Item item = holder.get();
            // Each item is classified by its registry path (e.g. tin_ore), not its full namespaced
            // id, and is added only when its chosen tab is the one currently being built.
            if (tabFor(item, holder.getId().getPath()) == tab) {
                event.accept(item);
            }
        }
    }

    /**
     * Picks one vanilla tab from an item's data components, its class and its id, testing in
     * order: combat gear, tools and utilities, block items by id, then a fallback. The order
     * matters because an item can pass several tests: one with EQUIPPABLE goes to Combat even if
     * it also has TOOL, while one with both WEAPON and TOOL fails the first test and lands in
     * Tools and Utilities.
     */
    private static ResourceKey<CreativeModeTab> tabFor(Item item, String id) {
        DataComponentMap components = item.components();
        if (components.has(DataComponents.EQUIPPABLE)
                || (components.has(DataComponents.WEAPON) && !components.has(DataComponents.TOOL))) {
            return CreativeModeTabs.COMBAT;
        }
        // Besides anything with a TOOL component, the pack's omni-tool, wrench, guide and battery
        // classes count as utilities even without that component.
        if (components.has(DataComponents.TOOL)
                || item instanceof MilelioOmniToolItem
                || item instanceof MilelioWrenchItem
                || item instanceof MilelioGuideItem
                || item instanceof MilelioBatteryItem) {
            return CreativeModeTabs.TOOLS_AND_UTILITIES;
        }
        // Block items are split by id: tin_ore and deepslate_tin_ore both end with _ore and go to
        // Natural Blocks; tin_block goes to Building Blocks only if STORAGE_BLOCK has the key tin;
        // any other block item goes to Functional Blocks.
        if (item instanceof BlockItem) {
            if (id.endsWith("_ore")) return CreativeModeTabs.NATURAL_BLOCKS;
            // The stream scans every STORAGE_BLOCK key on each call, so the work grows with the
            // number of metals times the number of block items.
            if (MilelioMaterials.STORAGE_BLOCK.keySet().stream().anyMatch(metal -> (metal + "_block").equals(id))) {
                return CreativeModeTabs.BUILDING_BLOCKS;
            }
            return CreativeModeTabs.FUNCTIONAL_BLOCKS;
        }
        // Any non-block item that matched none of the earlier tests falls through to Ingredients.
        return CreativeModeTabs.INGREDIENTS;
    }

    /**
     * The builder supplier runs only when the register resolves the entry, and the icon is itself
     * a supplier, so the crystal item is fetched only when the icon is needed.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MILELIO_TAB =
            TABS.register("milelio", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.milelio"))
                    .icon(() -> new ItemStack(MilelioItems.AURORITE_CRYSTAL.get()))
                    .displayItems((params, output) -> {

                        // Entries appear in the tab in exactly the order they are accepted here,
                        // starting with the guide.
                        output.accept(MilelioItems.GUIDE.get());

                        output.accept(MilelioItems.AURORITE_CRYSTAL.get());
                        output.accept(MilelioItems.RESONANT_ALLOY.get());
                        output.accept(MilelioItems.RESONANT_BATTERY.get());
                        // A second battery stack with its ENERGY component set to 1,000,000 shows
                        // a charged copy next to the plain one; the value is written directly and
                        // is not compared with any capacity here.
                        ItemStack chargedBattery = new ItemStack(MilelioItems.RESONANT_BATTERY.get());
                        chargedBattery.set(MilelioComponents.ENERGY.get(), 1_000_000);
                        output.accept(chargedBattery);
                        output.accept(MilelioItems.OMNI_TOOL.get());
                        // Same charged-variant pattern for the omni-tool, again at 1,000,000
                        // energy.
                        ItemStack chargedOmni = new ItemStack(MilelioItems.OMNI_TOOL.get());
                        chargedOmni.set(MilelioComponents.ENERGY.get(), 1_000_000);
                        output.accept(chargedOmni);

                        // Expansion kits
                        output.accept(MilelioItems.ADVANCED_EXPANSION_KIT.get());
                        output.accept(MilelioItems.ELITE_EXPANSION_KIT.get());

                        // Module upgrades
                        output.accept(MilelioItems.SPEED_UPGRADE.get());
                        output.accept(MilelioItems.ENERGY_UPGRADE.get());
                        output.accept(MilelioItems.MUFFLING_UPGRADE.get());
                        output.accept(MilelioItems.RANGE_UPGRADE.get());
                        output.accept(MilelioItems.ADVANCED_CELL_UPGRADE.get());
                        output.accept(MilelioItems.ELITE_CELL_UPGRADE.get());
                        output.accept(MilelioItems.ADVANCED_CONDUIT_UPGRADE.get());
                        output.accept(MilelioItems.ELITE_CONDUIT_UPGRADE.get());

                        // Armor and tools
                        output.accept(MilelioItems.AURORITE_HELMET.get());
                        output.accept(MilelioItems.AURORITE_CHESTPLATE.get());
                        output.accept(MilelioItems.AURORITE_LEGGINGS.get());
                        output.accept(MilelioItems.AURORITE_BOOTS.get());
                        output.accept(MilelioItems.AURORITE_SWORD.get());
                        output.accept(MilelioItems.AURORITE_PICKAXE.get());
                        output.accept(MilelioItems.AURORITE_AXE.get());
                        output.accept(MilelioItems.AURORITE_SHOVEL.get());
                        output.accept(MilelioItems.AURORITE_HOE.get());

                        // Energy generators
                        output.accept(MilelioItems.SOLAR_ARRAY_ITEM.get());
                        output.accept(MilelioItems.SOLAR_TRACKER_ITEM.get());
                        output.accept(MilelioItems.SMALL_WIND_TURBINE_ITEM.get());
                        output.accept(MilelioItems.WIND_TURBINE_ITEM.get());
                        output.accept(MilelioItems.LARGE_WIND_TURBINE_ITEM.get());
                        output.accept(MilelioItems.HUGE_WIND_TURBINE_ITEM.get());

                        // Energy storage and transfer
                        output.accept(MilelioItems.BASIC_ENERGY_CELL_ITEM.get());
                        output.accept(MilelioItems.ADVANCED_ENERGY_CELL_ITEM.get());
                        output.accept(MilelioItems.ELITE_ENERGY_CELL_ITEM.get());
                        output.accept(MilelioItems.BASIC_ENERGY_CONDUIT_ITEM.get());
                        output.accept(MilelioItems.ADVANCED_ENERGY_CONDUIT_ITEM.get());
                        output.accept(MilelioItems.ELITE_ENERGY_CONDUIT_ITEM.get());
                        output.accept(MilelioItems.RAPID_ITEM_CONDUIT_ITEM.get());

                        // Work tools
                        output.accept(MilelioItems.WRENCH.get());

                        // Processing machines
                        output.accept(MilelioItems.AURORITE_FURNACE_ITEM.get());
                        output.accept(MilelioItems.ADVANCED_AURORITE_FURNACE_ITEM.get());
                        output.accept(MilelioItems.ELITE_AURORITE_FURNACE_ITEM.get());
                        output.accept(MilelioItems.CRUSHER_ITEM.get());
                        output.accept(MilelioItems.ADVANCED_CRUSHER_ITEM.get());
                        output.accept(MilelioItems.ELITE_CRUSHER_ITEM.get());
                        output.accept(MilelioItems.ALLOY_FORGE_ITEM.get());
                        output.accept(MilelioItems.ADVANCED_ALLOY_FORGE_ITEM.get());
                        output.accept(MilelioItems.ELITE_ALLOY_FORGE_ITEM.get());

                        // Heat generator
                        output.accept(MilelioItems.HEAT_GENERATOR_ITEM.get());

                        // Resource generation
                        output.accept(MilelioItems.COBBLE_GENERATOR_ITEM.get());

                        // Automation
                        output.accept(MilelioItems.QUARRY_ITEM.get());
                        output.accept(MilelioItems.ITEM_COLLECTOR_ITEM.get());

                        // Accumulator
                        output.accept(MilelioItems.ACCUMULATOR_CONTROLLER_ITEM.get());
                        output.accept(MilelioItems.ACCUMULATOR_CASING_ITEM.get());
                        output.accept(MilelioItems.ACCUMULATOR_CELL_ITEM.get());

                        // Fluids
                        output.accept(MilelioItems.FLUID_CONDUIT_ITEM.get());
                        output.accept(MilelioItems.WATER_INTAKE_ITEM.get());

                        // Steam turbine
                        output.accept(MilelioItems.BOILER_ITEM.get());
                        output.accept(MilelioItems.TURBINE_CONTROLLER_ITEM.get());
                        output.accept(MilelioItems.TURBINE_CASING_ITEM.get());
                        output.accept(MilelioItems.TURBINE_ROTOR_ITEM.get());
                        output.accept(MilelioItems.TURBINE_PORT_ITEM.get());

                        // Reactor
                        output.accept(MilelioItems.CONTAINMENT_GLASS_ITEM.get());
                        output.accept(MilelioItems.REACTOR_CONTROLLER_ITEM.get());
                        output.accept(MilelioItems.REACTOR_CASING_ITEM.get());
                        output.accept(MilelioItems.FUEL_ROD_ITEM.get());
                        output.accept(MilelioItems.REACTOR_PORT_ITEM.get());
                        output.accept(MilelioItems.URANIUM_FUEL_CELL.get());
                        output.accept(MilelioItems.DEPLETED_FUEL_CELL.get());

                        // Ores, metals, and vanilla dusts
                        for (MilelioMaterials.Metal metal : MilelioMaterials.METALS) {
                            String id = metal.id();
                            output.accept(MilelioMaterials.RAW.get(id).get());
                            output.accept(MilelioMaterials.ORE.get(id).get());
                            output.accept(MilelioMaterials.DEEPSLATE_ORE.get(id).get());
                            output.accept(MilelioMaterials.INGOT.get(id).get());
                            output.accept(MilelioMaterials.NUGGET.get(id).get());
                            output.accept(MilelioMaterials.STORAGE_BLOCK.get(id).get());
                            output.accept(MilelioMaterials.DUST.get(id).get());
                        }
                        // Dusts for vanilla materials come from a separate id list and map and are
                        // placed after all of the pack's metals.
                        for (String vanillaId : MilelioMaterials.VANILLA_DUSTS) {
                            output.accept(MilelioMaterials.VANILLA_DUST.get(vanillaId).get());
                        }

                        // Alloys
                        output.accept(MilelioMaterials.OSMIUM_STEEL.get());
                        output.accept(MilelioMaterials.PYRELUME_BRONZE.get());
                        output.accept(MilelioMaterials.ELECTRUM.get());
                        output.accept(MilelioMaterials.PEWTER.get());
                        output.accept(MilelioMaterials.HARDENED_ALLOY.get());
                        output.accept(MilelioMaterials.CORE_ALLOY.get());

                        // Circuits
                        output.accept(MilelioMaterials.BASIC_CIRCUIT.get());
                        output.accept(MilelioMaterials.ADVANCED_CIRCUIT.get());
                        output.accept(MilelioMaterials.ELITE_CIRCUIT.get());
                    })
                    .build());
}
