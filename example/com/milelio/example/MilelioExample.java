/*
 * Loads the mod once per run and hands out fresh worlds built on that load. load() builds the
 * shared Boot on its first call: it initializes vanilla content, constructs the mod on a new mod
 * bus, registers the subscriber classes, posts the registration, setup and creative-tab events,
 * and reloads recipes. Each load() then opens a new level with a new player, logs that player in,
 * and syncs to the client only the recipe types the sync event asks for. main uses one such world
 * to charge an energy cell from a solar array and prints the result. The cached boot field is the
 * only state shared between calls, and load's lock guards it.
 */
package com.milelio.example;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.milelio.core.EnergyCellBlockEntity;
import com.milelio.core.Milelio;
import com.milelio.core.MilelioBlocks;
import com.milelio.core.MilelioClient;
import com.milelio.core.MilelioGuideEvents;
import com.milelio.core.MilelioHud;
import com.milelio.core.MilelioInteractEvents;
import com.milelio.core.MilelioJeiPlugin;
import com.milelio.core.MilelioRecipeSync;

import mezz.jei.recording.RecordingJei;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockTransformers;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.javafmlmod.AutomaticEventSubscriber;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does the host's part, and no more: NeoForge loads the mod and posts its events, the server opens
 * a level with a player, the client registers its screens and renderers, and JEI calls the plugin.
 * {@link #load()} is the loading a caller can reuse; {@link #main} then runs a solar array into an
 * energy cell.
 */
public final class MilelioExample {

    /** The mod's {@code @EventBusSubscriber} classes, each registered on the bus its annotation names. */
    private static final List<Class<?>> SUBSCRIBERS = List.of(MilelioClient.class, MilelioHud.class,
            MilelioInteractEvents.class, MilelioGuideEvents.class, MilelioRecipeSync.class);

    /** What the loading posted, for a caller to read back. */
    public record Boot(IEventBus modBus, RecipeManager recipes, Map<Class<?>, Event> events,
                       Map<ResourceKey<CreativeModeTab>, BuildCreativeModeTabContentsEvent> tabs) {}

    /** A loaded mod with a fresh level, a player in it, and what JEI was given. */
    public record Loaded(Boot boot, ServerLevel level, ServerPlayer player, RecordingJei jei) {}

    /**
     * Null until the first load() call, then reused by every later call.
     */
    private static Boot boot;

    private MilelioExample() {
    }

    /** Loads the mod once per run (registries are global), then opens a new level with a new player. */
    public static synchronized Loaded load() {
        // Later calls skip this step, so the registration and setup events are posted once per
        // run, however many levels are opened.
        if (boot == null) {
            boot = boot();
        }
        ServerLevel level = new ServerLevel(boot.recipes());
        ServerPlayer player = new ServerPlayer(level);
        // The player is added to the level before the client joins and before the login event is
        // posted, so handlers of that event find the player already in the level.
        level.addNewPlayer(player);
        Minecraft.getInstance().join(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // The server sends the recipe types the mod asks for; the client receives them.
        OnDatapackSyncEvent sync = NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(player));
        // Only recipes whose type some handler added to the sync event's set are sent. A recipe of
        // a type nobody asked for stays on the server side.
        List<RecipeHolder<?>> sent = new ArrayList<>();
        for (RecipeHolder<?> holder : boot.recipes().recipeMap().values()) {
            if (sync.getRecipeTypesToSync().contains(holder.value().getType())) {
                sent.add(holder);
            }
        }
        // The client receives only the filtered map, not the full recipe manager.
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(RecipeMap.create(sent)));
        // Each call loads the plugin into a new recording, so what JEI was given reflects only
        // this world.
        return new Loaded(boot, level, player, RecordingJei.loadAnnotated(MilelioJeiPlugin.class));
    }

    /**
     * Builds the one-time Boot. The order matters: vanilla content first, then the mod and its
     * subscribers, then registration, and only then the events and the recipe reload that read
     * registered content.
     */
    private static Boot boot() {
        // Vanilla content registers itself as its classes load, before the mod's registers fill.
        for (Object vanilla : new Object[] {Blocks.AIR, Fluids.WATER, Items.AIR, DataComponents.MAX_STACK_SIZE,
                RecipeType.SMELTING, RecipeSerializer.SMELTING_RECIPE, Enchantments.SILK_TOUCH,
                BlockTransformers.class, CreativeModeTabs.class}) {
            // A class literal does not run static initializers, but one-argument Class.forName
            // does. This is what initializes BlockTransformers and CreativeModeTabs. For value
            // entries, reading the static field has already initialized its declaring class.
            try {
                Class.forName(vanilla instanceof Class<?> c ? c.getName() : vanilla.getClass().getName());
            } catch (ClassNotFoundException e) {
                // The named classes are already referenced in this method, so a checked failure
                // here is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
        // A new bus per boot; the Milelio constructor attaches the mod's own listeners to it.
        IEventBus modBus = BusBuilder.builder().build();
        new Milelio(modBus, new ModContainer(Milelio.MODID, modBus));
        for (Class<?> subscriber : SUBSCRIBERS) {
            // Registering for the client side also attaches client-only subscribers such as the
            // HUD and client setup classes.
            AutomaticEventSubscriber.register(subscriber, modBus, Dist.CLIENT);
        }
        // Registration runs before any setup event, so blocks, items and tabs exist when the
        // events below and the tab loop look them up.
        RegisterEvent.postAll(modBus);

        // Keyed by event class, one entry per event, kept in posting order. post returns the event
        // so callers can read what handlers added.
        Map<Class<?>, Event> events = new LinkedHashMap<>();
        for (Event event : new Event[] {new RegisterCapabilitiesEvent(), new RegisterMenuScreensEvent(),
                new EntityRenderersEvent.RegisterRenderers(), new EntityRenderersEvent.RegisterLayerDefinitions(),
                new RegisterGuiLayersEvent(), new RegisterSpecialModelRendererEvent(),
                new RegisterPictureInPictureRenderersEvent(), new RegisterFluidModelsEvent(),
                new RegisterClientExtensionsEvent()}) {
            events.put(event.getClass(), modBus.post(event));
        }
        Map<ResourceKey<CreativeModeTab>, BuildCreativeModeTabContentsEvent> tabs = new LinkedHashMap<>();
        // Each tab in the registry gets its own build event, including tabs the mod registered
        // above.
        for (var id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, id);
            tabs.put(key, modBus.post(new BuildCreativeModeTabContentsEvent(key)));
        }
        // Recipes load only after registration, so the mod's recipe types and serializers can be
        // resolved.
        RecipeManager recipes = new RecipeManager();
        recipes.reload();
        return new Boot(modBus, recipes, events, tabs);
    }

    public static void main(String[] args) {
        Loaded loaded = load();
        System.out.println("Milelio loaded: " + count("milelio", BuiltInRegistries.BLOCK.keySet()) + " blocks, "
                + count("milelio", BuiltInRegistries.ITEM.keySet()) + " items, "
                + loaded.boot().recipes().recipeMap().values().size() + " recipes");
        ServerLevel level = loaded.level();
        // Day time 6000 is noon, so the solar array gets full daylight.
        level.setDayTime(6000);
        BlockPos cellPos = new BlockPos(0, 64, 0);
        // The cell goes at y 64 and the solar array directly above it, touching its top face.
        level.setBlock(cellPos, MilelioBlocks.BASIC_ENERGY_CELL.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(cellPos.above(), MilelioBlocks.SOLAR_ARRAY.get().defaultBlockState(), Block.UPDATE_ALL);
        // Runs 200 ticks. Block entity tickers run on the server side only, which is where the
        // generation and charging happen.
        level.tick(200);
        // This cast relies on the cell block placed above having created its EnergyCellBlockEntity
        // at this position.
        EnergyCellBlockEntity cell = (EnergyCellBlockEntity) level.getBlockEntity(cellPos);
        System.out.println("Solar array on a basic energy cell, 200 ticks at noon: the cell holds "
                + cell.energyStorage.getEnergyStored() + " FE of " + cell.energyStorage.getMaxEnergyStored());
    }

    /**
     * Counts identifiers whose namespace matches exactly. For example, "milelio:boiler" counts for
     * "milelio" and "minecraft:stone" does not.
     */
    private static long count(String namespace, Iterable<net.minecraft.resources.Identifier> ids) {
        long n = 0;
        for (var id : ids) {
            if (id.getNamespace().equals(namespace)) {
                n++;
            }
        }
        return n;
    }
}
