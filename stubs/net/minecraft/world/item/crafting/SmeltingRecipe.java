// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

/**
 * A furnace recipe: one ingredient cooks into a result. JSON: {"type": "minecraft:smelting",
 * "category": "misc", "group": "", "ingredient": ..., "result": {"id": ...}, "experience": 0.7,
 * "cookingtime": 200}.
 */
public record SmeltingRecipe(String group, String category, Ingredient input, ItemStackTemplate result,
        float experience, int cookingTime) implements Recipe<SingleRecipeInput> {

    /**
     * The category is read here as any string, defaulting to "misc", so an unknown name loads.
     * Minecraft reads it as a fixed set of cooking categories (blocks, food, misc) and rejects a
     * name outside that set.
     */
    public static final MapCodec<SmeltingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(SmeltingRecipe::group),
            Codec.STRING.optionalFieldOf("category", "misc").forGetter(SmeltingRecipe::category),
            Ingredient.CODEC.fieldOf("ingredient").forGetter(SmeltingRecipe::input),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(SmeltingRecipe::result),
            Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(SmeltingRecipe::experience),
            Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(SmeltingRecipe::cookingTime))
            .apply(instance, SmeltingRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SmeltingRecipe::group,
            ByteBufCodecs.STRING_UTF8, SmeltingRecipe::category,
            Ingredient.CONTENTS_STREAM_CODEC, SmeltingRecipe::input,
            ItemStackTemplate.STREAM_CODEC, SmeltingRecipe::result,
            ByteBufCodecs.FLOAT, SmeltingRecipe::experience,
            ByteBufCodecs.VAR_INT, SmeltingRecipe::cookingTime,
            SmeltingRecipe::new);

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return this.input.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        return result.create();
    }

    @Override
    public RecipeSerializer<SmeltingRecipe> getSerializer() {
        return RecipeSerializer.SMELTING_RECIPE;
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(input);
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        // An unrecognised category string falls back to FURNACE_MISC here, a case that Minecraft's
        // typed category never reaches.
        return switch (category) {
            case "blocks" -> RecipeBookCategories.FURNACE_BLOCKS;
            case "food" -> RecipeBookCategories.FURNACE_FOOD;
            default -> RecipeBookCategories.FURNACE_MISC;
        };
    }
}
