package com.milelio.core;

import net.minecraft.world.item.crafting.RecipeMap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Recipes stay on the server unless it sends them. The server sends the crushing and alloying
 * recipes to each player that joins or reloads, and the client keeps what arrives for the
 * recipe viewer.
 */
@EventBusSubscriber(modid = "milelio")
public final class MilelioRecipeSync {

    /** The last recipe map the server sent; null until the first arrives. */
    @Nullable
    private static RecipeMap clientRecipes;

    /**
     * Only static event handlers; never instantiated.
     */
    private MilelioRecipeSync() {
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Only these two recipe types are sent, so the client map holds nothing else from this
        // sync.
        event.sendRecipes(MilelioRecipes.CRUSHING_TYPE.get(), MilelioRecipes.ALLOYING_TYPE.get());
    }

    @SubscribeEvent
    public static void onRecipesReceived(RecipesReceivedEvent event) {
        // Each reload replaces the previous map rather than merging into it.
        clientRecipes = event.getRecipeMap();
    }

    /** The crushing and alloying recipes the client holds, or null before the server sent any. */
    @Nullable
    public static RecipeMap clientRecipes() {
        return clientRecipes;
    }
}
