/*
 * Defines the crusher's recipe: one ingredient in, one templated stack out, with a JSON codec, a
 * network codec and a serializer built from the two. The recipe is kept out of the recipe book's
 * placement and notifications, and it resolves its type from the mod's registered crushing type.
 */
package com.milelio.core;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Single-ingredient crushing recipe, run by the crusher.
 */
public record CrushingRecipe(Ingredient input, ItemStackTemplate output)
        implements Recipe<SingleRecipeInput> {

    /**
     * JSON keys are "ingredient" and "result".
     */
    public static final MapCodec<CrushingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC.fieldOf("ingredient").forGetter(CrushingRecipe::input),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(CrushingRecipe::output))
            .apply(instance, CrushingRecipe::new));

    /**
     * The network codec writes the input and then the output, and reads them back in the same
     * order into the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CrushingRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, CrushingRecipe::input,
            ItemStackTemplate.STREAM_CODEC, CrushingRecipe::output,
            CrushingRecipe::new);

    public static final RecipeSerializer<CrushingRecipe> SERIALIZER =
            new RecipeSerializer<>(CODEC, STREAM_CODEC);

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Matches on the single input item alone; the level is ignored.
        return this.input.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        // A fresh stack on each call, so callers may change the returned stack.
        return output.create();
    }

    /** Result accessor that needs no input. */
    public ItemStack result() {
        // Builds a new stack from the template each call, like assemble.
        return output.create();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public PlacementInfo placementInfo() {
        // No grid placement, so the recipe book cannot fill it into a crafting grid.
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }

    @Override
    public RecipeSerializer<CrushingRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public RecipeType<CrushingRecipe> getType() {
        // Looked up at call time, so this works only after the crushing type has been registered.
        return MilelioRecipes.CRUSHING_TYPE.get();
    }
}
