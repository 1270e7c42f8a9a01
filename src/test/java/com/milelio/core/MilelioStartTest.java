/*
 * Loads the example once and checks that every register has entries that resolve, that each menu
 * has a screen and each block entity type at least one energy, item or fluid capability, and that
 * recipes loaded without errors.
 */
package com.milelio.core;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.milelio.example.MilelioExample;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;

class MilelioStartTest {

    @Test
    void theExampleLoadsEveryRegisterWithScreensAndCapabilities() {
        MilelioExample.Loaded world = MilelioTestWorld.load();
        for (DeferredRegister<?> register : List.of(MilelioBlocks.BLOCKS, MilelioMaterials.BLOCKS, MilelioItems.ITEMS,
                MilelioMaterials.ITEMS, MilelioBlockEntityTypes.BLOCK_ENTITY_TYPES, MilelioMenus.MENUS,
                MilelioRecipes.RECIPE_TYPES, MilelioRecipes.RECIPE_SERIALIZERS)) {
            // A register with no entries fails here, and each holder must resolve, its id naming
            // the failure.
            assertTrue(register.getEntries().size() > 0);
            register.getEntries().forEach(holder -> assertNotNull(holder.get(), holder.getId().toString()));
        }
        assertTrue(BuiltInRegistries.BLOCK.containsKey(MilelioBlocks.BASIC_ENERGY_CELL.getId()));
        // Boot records the events it fired by class, so the screen and capability registrations
        // can be inspected after loading.
        RegisterMenuScreensEvent screens = (RegisterMenuScreensEvent) world.boot().events().get(RegisterMenuScreensEvent.class);
        MilelioMenus.MENUS.getEntries().forEach(menu ->
                assertTrue(screens.getRegistered().containsKey(menu.get()), "no screen for " + menu.getId()));
        RegisterCapabilitiesEvent caps = (RegisterCapabilitiesEvent) world.boot().events().get(RegisterCapabilitiesEvent.class);
        MilelioBlockEntityTypes.BLOCK_ENTITY_TYPES.getEntries().forEach(type -> assertTrue(
                caps.isBlockEntityRegistered(Capabilities.Energy.BLOCK, type.get())
                        || caps.isBlockEntityRegistered(Capabilities.Item.BLOCK, type.get())
                        || caps.isBlockEntityRegistered(Capabilities.Fluid.BLOCK, type.get()),
                "no capability for " + type.getId()));
        // The recipe error list is the failure message, so a broken recipe names itself.
        assertTrue(world.boot().recipes().errors().isEmpty(), world.boot().recipes().errors().toString());
    }
}
