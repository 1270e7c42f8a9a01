/*
 * Declares the mod's metal blocks and items through two deferred registers. A static block walks
 * METALS and, for each metal, registers an ore, a deepslate ore and a storage block, each with a
 * matching block item, plus raw, ingot, nugget and dust items. Every holder is recorded in
 * per-kind maps keyed by metal id. A second loop adds dust items for three vanilla metals, and the
 * static fields after it register alloy and circuit items. All of this runs during class
 * initialization, so the class must be loaded before the registration events fire.
 */
package com.milelio.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The metal material system: each {@link Metal} registers its own ore + deepslate ore +
 * storage block and raw/ingot/nugget/dust items; also vanilla metal dusts, alloys and circuits.
 */
public class MilelioMaterials {
    /**
     * Everything is registered under the "milelio" namespace; both registers must be attached to
     * the mod event bus.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("milelio");
    /**
     * A plain item register, whereas BLOCKS uses the block-specific variant whose register returns
     * DeferredBlock holders.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "milelio");

    /**
     * @param oreColor   the map color of the ore block
     * @param blockColor the map color of the storage block
     */
    public record Metal(String id, MapColor oreColor, MapColor blockColor) {}

    //=== METALS ===
    public static final List<Metal> METALS = List.of(
            new Metal("osmium",   MapColor.COLOR_LIGHT_BLUE, MapColor.METAL),
            new Metal("cryonite", MapColor.COLOR_CYAN,       MapColor.DIAMOND),
            new Metal("pyrelume", MapColor.COLOR_ORANGE,     MapColor.GOLD),
            new Metal("tin",      MapColor.COLOR_LIGHT_GRAY, MapColor.COLOR_LIGHT_GRAY),
            new Metal("lead",     MapColor.COLOR_GRAY,       MapColor.COLOR_GRAY),
            new Metal("silver",   MapColor.SNOW,             MapColor.SNOW),
            new Metal("nickel",   MapColor.COLOR_GREEN,      MapColor.COLOR_GREEN),
            new Metal("platinum", MapColor.COLOR_CYAN,       MapColor.COLOR_CYAN),
            new Metal("aluminum", MapColor.COLOR_LIGHT_GRAY, MapColor.COLOR_LIGHT_GRAY),
            new Metal("uranium",  MapColor.COLOR_LIGHT_GREEN, MapColor.COLOR_LIGHT_GREEN)
    );

    /**
     * Each map is keyed by metal id, for example "tin", and filled in METALS order. LinkedHashMap
     * keeps that order when iterating.
     */
    public static final Map<String, DeferredBlock<Block>> ORE = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<Block>> DEEPSLATE_ORE = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<Block>> STORAGE_BLOCK = new LinkedHashMap<>();
    public static final Map<String, DeferredHolder<Item, Item>> RAW = new LinkedHashMap<>();
    public static final Map<String, DeferredHolder<Item, Item>> INGOT = new LinkedHashMap<>();
    public static final Map<String, DeferredHolder<Item, Item>> NUGGET = new LinkedHashMap<>();
    public static final Map<String, DeferredHolder<Item, Item>> DUST = new LinkedHashMap<>();

    /** Vanilla metals that also get a dust item. */
    public static final List<String> VANILLA_DUSTS = List.of("iron", "gold", "copper");
    /**
     * Keyed by the vanilla metal name and filled by the second loop of the static block.
     */
    public static final Map<String, DeferredHolder<Item, Item>> VANILLA_DUST = new LinkedHashMap<>();

    static {
        // Static initializers run top to bottom, so METALS and every map above must stay declared
        // before this block. Moved below it, they would still be null when the loop runs.
        for (Metal m : METALS) {
            String id = m.id();

            // Registers under "<id>_ore", for example "tin_ore". The lambda is only called when
            // the register builds its entries, and it receives the resource key for that name.
            DeferredBlock<Block> ore = BLOCKS.register(id + "_ore",
                    key -> new Block(MilelioBlocks.props(key).mapColor(m.oreColor())
                            .strength(3.0f, 3.0f).sound(SoundType.STONE).requiresCorrectToolForDrops()));
            ORE.put(id, ore);
            // ore.get() is called inside the item lambda, so the block is looked up only when the
            // item is built, which happens after blocks are registered.
            ITEMS.register(id + "_ore", key -> new BlockItem(ore.get(), MilelioItems.blockItemProps(key)));

            // Registers as "deepslate_<id>_ore". It uses hardness 4.5 against 3.0 for the stone
            // ore, matching the usual vanilla gap between deepslate and stone ores.
            DeferredBlock<Block> deepslate = BLOCKS.register("deepslate_" + id + "_ore",
                    key -> new Block(MilelioBlocks.props(key).mapColor(MapColor.DEEPSLATE)
                            .strength(4.5f, 3.0f).sound(SoundType.DEEPSLATE).requiresCorrectToolForDrops()));
            DEEPSLATE_ORE.put(id, deepslate);
            ITEMS.register("deepslate_" + id + "_ore",
                    key -> new BlockItem(deepslate.get(), MilelioItems.blockItemProps(key)));

            // storage block
            DeferredBlock<Block> block = BLOCKS.register(id + "_block",
                    key -> new Block(MilelioBlocks.props(key).mapColor(m.blockColor())
                            .strength(5.0f, 6.0f).sound(SoundType.METAL).requiresCorrectToolForDrops()));
            // The storage block is the toughest of the three, at hardness 5.0 and blast resistance
            // 6.0, and its map color comes from the metal's blockColor.
            STORAGE_BLOCK.put(id, block);
            ITEMS.register(id + "_block", key -> new BlockItem(block.get(), MilelioItems.blockItemProps(key)));

            // Item names follow the patterns raw_<id>, <id>_ingot, <id>_nugget and <id>_dust. A
            // metal id equal to an entry of VANILLA_DUSTS would register "<id>_dust" twice, and
            // the deferred register rejects duplicate names.
            RAW.put(id, ITEMS.register("raw_" + id, key -> new Item(MilelioItems.props(key))));
            INGOT.put(id, ITEMS.register(id + "_ingot", key -> new Item(MilelioItems.props(key))));
            NUGGET.put(id, ITEMS.register(id + "_nugget", key -> new Item(MilelioItems.props(key))));
            DUST.put(id, ITEMS.register(id + "_dust", key -> new Item(MilelioItems.props(key))));
        }

        // vanilla metal dusts (iron/gold/copper), registered as plain items
        for (String id : VANILLA_DUSTS)
            VANILLA_DUST.put(id, ITEMS.register(id + "_dust", key -> new Item(MilelioItems.props(key))));
    }

    //=== ALLOYS (no ores) and circuits ===
    public static final DeferredHolder<Item, Item> OSMIUM_STEEL =
            ITEMS.register("osmium_steel", key -> new Item(MilelioItems.props(key)));
    /**
     * The alloys and circuits have no ore, storage block or map entry, so each one is reached only
     * through its own field.
     */
    public static final DeferredHolder<Item, Item> PYRELUME_BRONZE =
            ITEMS.register("pyrelume_bronze", key -> new Item(MilelioItems.props(key)));
    public static final DeferredHolder<Item, Item> ELECTRUM =
            ITEMS.register("electrum", key -> new Item(MilelioItems.props(key)));
    public static final DeferredHolder<Item, Item> PEWTER =
            ITEMS.register("pewter", key -> new Item(MilelioItems.props(key)));
    public static final DeferredHolder<Item, Item> HARDENED_ALLOY =
            ITEMS.register("hardened_alloy", key -> new Item(MilelioItems.props(key)));
    public static final DeferredHolder<Item, Item> CORE_ALLOY =
            ITEMS.register("core_alloy", key -> new Item(MilelioItems.props(key)));
    public static final DeferredHolder<Item, Item> BASIC_CIRCUIT =
            ITEMS.register("basic_circuit", key -> new Item(MilelioItems.props(key)));
    public static final DeferredHolder<Item, Item> ADVANCED_CIRCUIT =
            ITEMS.register("advanced_circuit", key -> new Item(MilelioItems.props(key)));
    /**
     * Field initializers after the static block run after it, so these alloy and circuit entries
     * are queued on ITEMS behind every metal and vanilla dust entry.
     */
    public static final DeferredHolder<Item, Item> ELITE_CIRCUIT =
            ITEMS.register("elite_circuit", key -> new Item(MilelioItems.props(key)));
}
