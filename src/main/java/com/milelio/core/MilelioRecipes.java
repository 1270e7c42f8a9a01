/*
 * Declares two deferred registers in the milelio namespace and four holders on them: a recipe type
 * and a serializer for crushing, and the same pair for alloying.
 */
package com.milelio.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the crushing and alloying recipe types and serializers under the "milelio" namespace;
 * both registers must be attached to the mod event bus before any holder here is read.
 */
public class MilelioRecipes {
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "milelio");

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "milelio");

    /**
     * An anonymous RecipeType is enough here; only toString is overridden, so it prints the same
     * namespaced id that the entry is registered under.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<CrushingRecipe>> CRUSHING_TYPE =
            RECIPE_TYPES.register("crushing", () -> new RecipeType<CrushingRecipe>() {
                @Override
                public String toString() { return "milelio:crushing"; }
            });

    /**
     * The supplier returns the CrushingRecipe.SERIALIZER field instead of building a new
     * serializer, so the holder resolves to whatever that field holds.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CrushingRecipe>> CRUSHING_SERIALIZER =
            RECIPE_SERIALIZERS.register("crushing", () -> CrushingRecipe.SERIALIZER);

    public static final DeferredHolder<RecipeType<?>, RecipeType<AlloyingRecipe>> ALLOYING_TYPE =
            RECIPE_TYPES.register("alloying", () -> new RecipeType<AlloyingRecipe>() {
                // Keep this string matching the "alloying" name passed to register.
                @Override
                public String toString() { return "milelio:alloying"; }
            });

    /**
     * Follows the crushing serializer's pattern and returns AlloyingRecipe.SERIALIZER.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<AlloyingRecipe>> ALLOYING_SERIALIZER =
            RECIPE_SERIALIZERS.register("alloying", () -> AlloyingRecipe.SERIALIZER);
}
