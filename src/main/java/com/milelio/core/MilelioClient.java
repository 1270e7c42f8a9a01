/*
 * Registers the mod's client-side renderers, models and screens on the NeoForge event bus. It
 * covers block entity renderers, a special item model codec, a picture-in-picture renderer, the
 * steam fluid model, armor model layers, aurorite armor client extensions and menu-to-screen
 * factories. Each static handler runs independently when its registration event fires, and none of
 * them shares state. The three conduit renderers use one generic class and differ only in the
 * function that picks a model name, where null means draw nothing.
 */
package com.milelio.core;

import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.fluid.FluidTintSource;

/**
 * Dist.CLIENT limits this subscriber to the physical client, so a dedicated server never loads
 * these renderer and screen classes.
 */
@EventBusSubscriber(modid = "milelio", value = Dist.CLIENT)
public class MilelioClient {

    @SubscribeEvent
    public static void onRegisterRenderers(net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers event) {
        // The generator block entity type is drawn by WindRotorRenderer.
        event.registerBlockEntityRenderer(MilelioBlockEntityTypes.GENERATOR.get(),
                WindRotorRenderer::new);
        // Energy conduits share one renderer class, but each conduit's model name comes from its
        // block's tier.
        event.registerBlockEntityRenderer(MilelioBlockEntityTypes.ENERGY_CONDUIT.get(),
                c -> new MilelioConduitRenderer<>(c, be -> {
            // The name is the tier followed by "_energy_conduit", so a tier that prints as "basic"
            // gives "basic_energy_conduit". If the state's block is not an EnergyConduitBlock, the
            // name is null and the conduit is not drawn.
            return be.getBlockState().getBlock()
                    instanceof EnergyConduitBlock block ? block.getTier()
                            + "_energy_conduit" : null;
        }));
        event.registerBlockEntityRenderer(MilelioBlockEntityTypes.ENERGY_CELL.get(),
                EnergyCellRenderer::new);
        // Item conduits always use the fixed "rapid_item_conduit" model, whatever their block.
        event.registerBlockEntityRenderer(MilelioBlockEntityTypes.ITEM_CONDUIT.get(),
                c -> new MilelioConduitRenderer<>(c, be -> "rapid_item_conduit"));
        event.registerBlockEntityRenderer(MilelioBlockEntityTypes.FLUID_CONDUIT.get(),
                c -> new MilelioConduitRenderer<>(c, be -> "fluid_conduit"));
    }

    @SubscribeEvent
    public static void onSpecialModels(
            net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent event) {
        // Item model definitions that name the type milelio:wind_turbine are decoded through this
        // codec into the turbine item renderer.
        event.register(net.minecraft.resources.Identifier.fromNamespaceAndPath("milelio", "wind_turbine"),
                MilelioTurbineItemRenderer.Unbaked.MAP_CODEC);
    }

    @SubscribeEvent
    public static void onPictureInPicture(net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent event) {
        // Each MilelioSceneRenderState submitted for picture-in-picture drawing is handled by a
        // renderer built from this factory.
        event.register(MilelioSceneRenderState.class, MilelioSceneRenderer::new);
    }

    @SubscribeEvent
    public static void onFluidModels(net.neoforged.neoforge.client.event.RegisterFluidModelsEvent event) {
        // One fluid model, with still and flowing steam sprites and no tint source, is shared by
        // both the still and flowing steam fluids.
        event.register(
                new net.minecraft.client.renderer.block.FluidModel.Unbaked(
                        new net.minecraft.client.resources.model.sprite.Material(
                                net.minecraft.resources.Identifier.fromNamespaceAndPath("milelio",
                                        "block/steam_still")),
                        new net.minecraft.client.resources.model.sprite.Material(
                                net.minecraft.resources.Identifier.fromNamespaceAndPath("milelio",
                                        "block/steam_flow")),
                        null, (FluidTintSource) null),
                MilelioFluids.STEAM, MilelioFluids.FLOWING_STEAM);
    }

    @SubscribeEvent
    public static void onLayerDefinitions(
            EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The outer layer passes 1.0f to create and the inner layer passes 0.5f. These are the two
        // layers the texture lookup below chooses between.
        event.registerLayerDefinition(MilelioArmorModel.OUTER, () -> MilelioArmorModel.create(1.0f));
        event.registerLayerDefinition(MilelioArmorModel.INNER, () -> MilelioArmorModel.create(0.5f));
    }

    @SubscribeEvent
    public static void onClientExtensions(
            net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent event) {
        // 3D model and textures for the aurorite armor set
        event.registerItem(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
            // The armor model is picked from the equippable slot. The layer type and the stack's
            // other data are ignored.
            @Override
            public net.minecraft.client.model.Model getHumanoidArmorModel(
                    ItemStack stack, net.minecraft.client.resources.model.EquipmentClientInfo.LayerType type,
                    net.minecraft.client.model.Model original) {
                var equippable = stack.get(
                        net.minecraft.core.component.DataComponents.EQUIPPABLE);
                // no equippable component: keep the default model
                if (equippable == null) {
                    // If the stack has no equippable component, there is no slot to choose a model
                    // by, so the model passed in is returned unchanged.
                    return original;
                }
                return MilelioArmorModel.forSlot(equippable.slot());
            }

            @Override
            public net.minecraft.resources.Identifier getArmorTexture(
                    ItemStack stack, net.minecraft.client.resources.model.EquipmentClientInfo.LayerType type,
                    net.minecraft.client.resources.model.EquipmentClientInfo.Layer layer,
                    net.minecraft.resources.Identifier fallback) {
                var equippable = stack.get(
                        net.minecraft.core.component.DataComponents.EQUIPPABLE);
                // Only a stack equipped in the LEGS slot uses the inner texture. Head, chest and
                // feet pieces, and any stack without an equippable component, fall back to the
                // outer texture.
                boolean inner = equippable != null
                        && equippable.slot()
                                == net.minecraft.world.entity.EquipmentSlot.LEGS;
                // The texture is always one of the two fixed aurorite images, so the fallback
                // argument is never used.
                return net.minecraft.resources.Identifier.fromNamespaceAndPath(
                        "milelio",
                        inner ? "textures/models/armor/aurorite_3d_inner.png"
                                : "textures/models/armor/aurorite_3d_outer.png");
            }
        }, MilelioItems.AURORITE_HELMET.get(), MilelioItems.AURORITE_CHESTPLATE.get(),
                MilelioItems.AURORITE_LEGGINGS.get(), MilelioItems.AURORITE_BOOTS.get());
    }

    @SubscribeEvent
    public static void onRegisterMenuScreens(
            net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event) {
        // Each menu type is mapped to the constructor of its screen. The lambdas only forward the
        // menu, the player inventory and the title.
        event.register(MilelioMenus.LANE_MENU.get(),
                (menu, inv, title) -> new MilelioMachineScreen(menu, inv, title));
        event.register(MilelioMenus.ENERGY_CELL_MENU.get(),
                (menu, inv, title) -> new EnergyCellScreen(menu,
                        inv, title));
        event.register(MilelioMenus.GENERATOR_MENU.get(),
                (menu, inv, title) -> new GeneratorScreen(menu, inv, title));
        event.register(MilelioMenus.HEAT_GENERATOR_MENU.get(),
                (menu, inv, title) -> new HeatGeneratorScreen(menu, inv, title));
        event.register(MilelioMenus.LANE_CONFIG_MENU.get(),
                (menu, inv, title) -> new MilelioFaceConfigScreen(menu, inv, title));
        event.register(MilelioMenus.BUFFER_MENU.get(),
                (menu, inv, title) -> new MilelioBufferScreen(menu, inv, title));
        event.register(MilelioMenus.ACCUMULATOR_MENU.get(),
                (menu, inv, title) -> new AccumulatorScreen(menu,
                        inv, title));
        event.register(MilelioMenus.ITEM_CONDUIT_MENU.get(),
                (menu, inv, title) -> new ItemConduitScreen(menu, inv, title));
        event.register(MilelioMenus.QUARRY_CONFIG_MENU.get(),
                (menu, inv, title) -> new QuarryConfigScreen(menu,
                        inv, title));
        event.register(MilelioMenus.BOILER_MENU.get(),
                (menu, inv, title) -> new BoilerScreen(menu,
                        inv, title));
        event.register(MilelioMenus.ENERGY_CELL_CONFIG_MENU.get(),
                (menu, inv, title) -> new EnergyCellConfigScreen(
                        menu, inv, title));
        event.register(MilelioMenus.TURBINE_MENU.get(),
                (menu, inv, title) -> new TurbineScreen(menu,
                        inv, title));
        event.register(MilelioMenus.REACTOR_MENU.get(),
                (menu, inv, title) -> new ReactorScreen(menu,
                        inv, title));
    }
}
