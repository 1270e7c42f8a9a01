// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod and the stand-in's data name; each registers itself in the item registry. */
public final class Items {
    /**
     * Air is a plain Item in this stub, unlike vanilla, which gives air its own dedicated item
     * class.
     */
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item GLASS = registerBlock(Blocks.GLASS);
    public static final Item REDSTONE_TORCH = registerBlock(Blocks.REDSTONE_TORCH);
    public static final Item REDSTONE = register("redstone");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item COAL = register("coal");
    public static final Item CHARCOAL = register("charcoal");
    public static final Item DIAMOND = register("diamond");
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item RAW_GOLD = register("raw_gold");
    public static final Item RAW_COPPER = register("raw_copper");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item COPPER_INGOT = register("copper_ingot");
    /**
     * Bucket and lava bucket are plain Items in this stub, so using one does nothing with fluids,
     * unlike vanilla, where they are bucket items that pick up and place fluid.
     */
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item LAVA_BUCKET = register("lava_bucket", Item::new,
            new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new,
            new Item.Properties().pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));

    private Items() {
    }

    private static Item register(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item registerBlock(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key.location(), factory.apply(properties.setId(key)));
    }
}
