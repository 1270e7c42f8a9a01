/*
 * Runs once when the mod is constructed: it attaches every deferred register to the mod event bus,
 * then subscribes the capability and creative-tab handlers to that bus.
 */
package com.milelio.core;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@Mod("milelio")
public class Milelio {
    public static final String MODID = "milelio";

    public Milelio(IEventBus modEventBus, ModContainer modContainer) {
        // Each deferred register must be attached to the mod bus during construction, or its
        // entries are never registered.
        MilelioFluids.FLUID_TYPES.register(modEventBus);
        MilelioFluids.FLUIDS.register(modEventBus);
        MilelioBlocks.BLOCKS.register(modEventBus);
        MilelioItems.ITEMS.register(modEventBus);
        MilelioMaterials.BLOCKS.register(modEventBus);
        MilelioMaterials.ITEMS.register(modEventBus);
        MilelioBlockEntityTypes.BLOCK_ENTITY_TYPES.register(modEventBus);
        MilelioCreativeTabs.TABS.register(modEventBus);
        MilelioRecipes.RECIPE_TYPES.register(modEventBus);
        MilelioRecipes.RECIPE_SERIALIZERS.register(modEventBus);
        MilelioMenus.MENUS.register(modEventBus);
        MilelioComponents.COMPONENTS.register(modEventBus);

        // Both handlers are static methods that the bus calls when it fires the matching event.
        modEventBus.addListener(RegisterCapabilitiesEvent.class, MilelioCapabilities::register);
        modEventBus.addListener(BuildCreativeModeTabContentsEvent.class, MilelioCreativeTabs::addToVanillaTabs);
    }
}
