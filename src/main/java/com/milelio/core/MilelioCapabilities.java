/*
 * Registers NeoForge capability providers that tell other blocks and items which energy, item and
 * fluid handlers each mod object offers. Each provider gets the object and the queried side and
 * returns a handler, or null for none. A null side is a side-independent query. Most block
 * entities expose their own storage, often wrapped by the package's handler adapters, while some
 * pick a handler per side.
 */
package com.milelio.core;

import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;

/**
 * Registers the mod's item and block-entity capability providers.
 */
public class MilelioCapabilities {

    /**
     * Capacity and transfer limits come from each item class, so the battery and the omni-tool can
     * differ.
     */
    public static void register(RegisterCapabilitiesEvent event) {
        // Both energy-carrying items keep their charge in the ENERGY component.
        event.registerItem(Capabilities.Energy.ITEM,
                (stack, ctx) -> new ItemAccessEnergyHandler(ctx,
                        MilelioComponents.ENERGY.get(),
                        MilelioBatteryItem.CAPACITY, MilelioBatteryItem.TRANSFER),
                MilelioItems.RESONANT_BATTERY.get());
        event.registerItem(Capabilities.Energy.ITEM,
                (stack, ctx) -> new ItemAccessEnergyHandler(ctx,
                        MilelioComponents.ENERGY.get(),
                        MilelioOmniToolItem.CAPACITY, MilelioOmniToolItem.TRANSFER),
                MilelioItems.OMNI_TOOL.get());
        // The generator picks a storage for the queried side and the adapter wraps whatever it
        // returns.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MilelioBlockEntityTypes.GENERATOR.get(),
                (be, side) -> IEnergyStorage.handler(be.getEnergyStorageForSide(side)));
        // The energy cell also chooses a storage per side through energyFor before wrapping.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MilelioBlockEntityTypes.ENERGY_CELL.get(),
                (be, side) -> IEnergyStorage.handler(be.energyFor(side)));
        // Conduit energy storage is returned unwrapped, for every side including null.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MilelioBlockEntityTypes.ENERGY_CONDUIT.get(),
                (be, side) -> be.energyStorage);
        // Conduits expose no item or fluid handler without a side.
        event.registerBlockEntity(Capabilities.Item.BLOCK, MilelioBlockEntityTypes.ITEM_CONDUIT.get(),
                (be, side) -> side == null
                        ? null
                        : IItemHandler.handler(be.handlerFor(side)));
        // Processing machines: energy per side; items through a sided handler,
        // or the whole inventory when no side is given.
        for (net.minecraft.world.level.block.entity.BlockEntityType<? extends MilelioLaneMachine> type : List.of(
                MilelioBlockEntityTypes.AURORITE_FURNACE.get(),
                MilelioBlockEntityTypes.CRUSHER.get(),
                MilelioBlockEntityTypes.ALLOY_FORGE.get())) {
            // Each lane machine hands back its per-side energy storage directly, without an
            // adapter.
            event.registerBlockEntity(Capabilities.Energy.BLOCK, type,
                    (be, side) -> be.energyFor(side));
            // Side-less queries get the whole inventory; createSidedHandler is called again on
            // each sided lookup.
            event.registerBlockEntity(Capabilities.Item.BLOCK, type,
                    (be, side) -> side == null ? be.inventory : be.createSidedHandler(side));
        }
        // The heat generator ignores the side: one energy storage and one inventory serve every
        // face.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MilelioBlockEntityTypes.HEAT_GENERATOR.get(),
                (be, side) -> be.energyStorage);
        event.registerBlockEntity(Capabilities.Item.BLOCK, MilelioBlockEntityTypes.HEAT_GENERATOR.get(),
                (be, side) -> be.inventory);
        // Buffer machines: energy on every side, items through the extract-only handler.
        for (BlockEntityType<? extends MilelioBufferMachine> type : List.of(
                MilelioBlockEntityTypes.COBBLE_GENERATOR.get(),
                MilelioBlockEntityTypes.QUARRY.get(),
                MilelioBlockEntityTypes.ITEM_COLLECTOR.get())) {
            event.registerBlockEntity(Capabilities.Energy.BLOCK, type,
                    (be, side) -> be.energyStorage);
            // The side is ignored, so every face and null queries see the same extract-only view.
            event.registerBlockEntity(Capabilities.Item.BLOCK, type,
                    (be, side) -> IItemHandler.handler(be.extractOnlyHandler()));
        }
        // The accumulator shares one energy storage across all sides.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MilelioBlockEntityTypes.ACCUMULATOR.get(),
                (be, side) -> be.energyStorage);
        // Like the item conduit, a null side yields no fluid handler.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, MilelioBlockEntityTypes.FLUID_CONDUIT.get(),
                (be, side) -> side == null ? null : IFluidHandler.handler(be.handlerFor(side)));
        // The water intake and the boiler ignore the side for fluid.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, MilelioBlockEntityTypes.WATER_INTAKE.get(),
                (be, side) -> IFluidHandler.handler(be.handler));
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, MilelioBlockEntityTypes.BOILER.get(),
                (be, side) -> IFluidHandler.handler(be.fluidHandler));
        // The boiler also exposes its inventory on every side.
        event.registerBlockEntity(Capabilities.Item.BLOCK, MilelioBlockEntityTypes.BOILER.get(),
                (be, side) -> be.inventory);
        // The port exposes its fluid, energy and item handlers on every side.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, MilelioBlockEntityTypes.PORT.get(),
                (be, side) -> IFluidHandler.handler(be.fluid()));
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MilelioBlockEntityTypes.PORT.get(),
                (be, side) -> IEnergyStorage.handler(be.energy()));
        event.registerBlockEntity(Capabilities.Item.BLOCK, MilelioBlockEntityTypes.PORT.get(),
                (be, side) -> IItemHandler.handler(be.items()));
        // The turbine's handlers come from its portFluid and portEnergy accessors on every side,
        // and it registers no item capability.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, MilelioBlockEntityTypes.TURBINE.get(),
                (be, side) -> IFluidHandler.handler(be.portFluid()));
        event.registerBlockEntity(Capabilities.Energy.BLOCK, MilelioBlockEntityTypes.TURBINE.get(),
                (be, side) -> IEnergyStorage.handler(be.portEnergy()));
        // The reactor exposes fluid and items only; it has no energy capability.
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, MilelioBlockEntityTypes.REACTOR.get(),
                (be, side) -> IFluidHandler.handler(be.portFluid()));
        event.registerBlockEntity(Capabilities.Item.BLOCK, MilelioBlockEntityTypes.REACTOR.get(),
                (be, side) -> IItemHandler.handler(be.portItems()));
    }
}
