// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.component;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

/**
 * Keys of the vanilla block transformers: what an axe, shovel and hoe do to a clicked block. Each
 * registers its transformer when this class loads.
 */
public final class BlockTransformers {
    public static final ResourceKey<BlockTransformer> AXE = register("axe",
            new BlockTransformer(() -> Map.of(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG)));
    public static final ResourceKey<BlockTransformer> SHOVEL = register("shovel",
            new BlockTransformer(() -> Map.of(Blocks.GRASS_BLOCK, Blocks.DIRT_PATH)));
    public static final ResourceKey<BlockTransformer> HOE = register("hoe",
            new BlockTransformer(() -> Map.of(Blocks.DIRT, Blocks.FARMLAND, Blocks.GRASS_BLOCK, Blocks.FARMLAND)));

    private BlockTransformers() {
    }

    private static ResourceKey<BlockTransformer> register(String name, BlockTransformer transformer) {
        ResourceKey<BlockTransformer> key = ResourceKey.create(Registries.BLOCK_TRANSFORMER, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.BLOCK_TRANSFORMER, key, transformer);
        return key;
    }
}
