// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks the mod and the stand-in name, registered as minecraft:&lt;id&gt;. */
public final class Blocks {
    public static final Block AIR = register("air", AirBlock::new,
            BlockBehaviour.Properties.of().replaceable().noCollision().air());
    public static final Block STONE = register("stone", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block COBBLESTONE = register("cobblestone", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block DIRT = register("dirt", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    /**
     * A plain block here, so it has no snowy property and never spreads onto dirt, unlike the
     * host's grass block.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT_PATH = register("dirt_path", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.65F).sound(SoundType.GRASS));
    /**
     * A plain block with no moisture property, unlike the host's farmland.
     */
    public static final Block FARMLAND = register("farmland", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block SAND = register("sand", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.SAND).strength(0.5F));
    /**
     * Both logs are plain blocks with no axis property, unlike the host's logs, which keep the
     * axis they were placed along.
     */
    public static final Block OAK_LOG = register("oak_log", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD));
    public static final Block BEDROCK = register("bedrock", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F));
    public static final Block GLASS = register("glass", TransparentBlock::new,
            BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()
                    .isRedstoneConductor((s, level, pos) -> false).isSuffocating((s, level, pos) -> false)
                    .isViewBlocking((s, level, pos) -> false));
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F).liquid());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p),
            BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().strength(100.0F)
                    .lightLevel(s -> 15).liquid());
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).requiresCorrectToolForDrops().strength(5.0F, 6.0F)
                    .sound(SoundType.METAL).isRedstoneConductor((s, level, pos) -> false));
    public static final Block REDSTONE_TORCH = register("redstone_torch", RedstoneTorchBlock::new,
            BlockBehaviour.Properties.of().noCollision().instabreak().lightLevel(s -> s.getValue(RedstoneTorchBlock.LIT) ? 7 : 0)
                    .sound(SoundType.WOOD));
    public static final Block COBWEB = register("cobweb", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOL).sound(SoundType.COBWEB).noCollision()
                    .requiresCorrectToolForDrops().strength(4.0F));
    public static final Block HOPPER = register("hopper", HopperBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 4.8F)
                    .sound(SoundType.METAL).noOcclusion());
    public static final Block CHEST = register("chest", ChestBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));

    static {
        // The vanilla mining tags of these blocks (the host reads them from its data).
        BuiltInRegistries.BLOCK.addToTag(BlockTags.MINEABLE_WITH_PICKAXE, STONE, COBBLESTONE, REDSTONE_BLOCK, HOPPER);
        BuiltInRegistries.BLOCK.addToTag(BlockTags.MINEABLE_WITH_SHOVEL, DIRT, GRASS_BLOCK, DIRT_PATH, FARMLAND, SAND);
        BuiltInRegistries.BLOCK.addToTag(BlockTags.MINEABLE_WITH_AXE, OAK_LOG, STRIPPED_OAK_LOG, CHEST);
    }

    private Blocks() {
    }

    private static Block register(String id, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
