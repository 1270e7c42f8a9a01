/*
 * Data-driven alloy recipe: CODEC reads it from data files using keys ingredient_a, ingredient_b
 * and result, and STREAM_CODEC sends it over the network. Both codecs share one SERIALIZER.
 * matches accepts the two inputs in either order, and assemble builds a new result stack from the
 * template without looking at the input. It reports itself as special and not placeable, with no
 * group and no notification.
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
import net.minecraft.world.level.Level;

/**
 * Two-ingredient alloying recipe. The ingredients match in either input slot.
 */
public record AlloyingRecipe(Ingredient inputA, Ingredient inputB, ItemStackTemplate output)
        implements Recipe<TwoItemRecipeInput> {

    /**
     * These field names are the keys recipe files must use; renaming one makes existing files fail
     * to decode.
     */
    public static final MapCodec<AlloyingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Ingredient.CODEC.fieldOf("ingredient_a").forGetter(AlloyingRecipe::inputA),
            Ingredient.CODEC.fieldOf("ingredient_b").forGetter(AlloyingRecipe::inputB),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(AlloyingRecipe::output))
            .apply(instance, AlloyingRecipe::new));

    /**
     * Fields are written as A, B, then result, and decoded in the same order, so sender and
     * receiver share this layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AlloyingRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, AlloyingRecipe::inputA,
            Ingredient.CONTENTS_STREAM_CODEC, AlloyingRecipe::inputB,
            ItemStackTemplate.STREAM_CODEC, AlloyingRecipe::output,
            AlloyingRecipe::new);

    public static final RecipeSerializer<AlloyingRecipe> SERIALIZER =
            new RecipeSerializer<>(CODEC, STREAM_CODEC);

    @Override
    public boolean matches(TwoItemRecipeInput input, Level level) {
        // With inputA iron and inputB coal, the input (coal, iron) fails the first clause and
        // passes the second.
        return (inputA.test(input.a()) && inputB.test(input.b()))
                || (inputA.test(input.b()) && inputB.test(input.a()));
    }

    @Override
    public ItemStack assemble(TwoItemRecipeInput input) {
        // The input is ignored; each call creates a fresh stack from the template.
        return output.create();
    }

    /** Result accessor that needs no input. */
    public ItemStack result() {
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
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }

    @Override
    public RecipeSerializer<AlloyingRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public RecipeType<AlloyingRecipe> getType() {
        return MilelioRecipes.ALLOYING_TYPE.get();
    }
}
