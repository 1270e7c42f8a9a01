// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.neoforged.neoforge.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

/**
 * Posted on the game bus when data is sent to a joining player (or to all players on reload);
 * listeners name the recipe types whose recipes the client should receive.
 */
public class OnDatapackSyncEvent extends Event {
    private final ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    /** @param player the joining player, or null when syncing to every player */
    public OnDatapackSyncEvent(ServerPlayer player) {
        this.player = player;
    }

    /** The joining player, or null for a sync to everyone. */
    public ServerPlayer getPlayer() { return player; }

    public void sendRecipes(RecipeType<?>... types) {
        Collections.addAll(recipeTypes, types);
    }

    /** The types listeners asked to send, in order. */
    public Set<RecipeType<?>> getRecipeTypesToSync() { return Collections.unmodifiableSet(recipeTypes); }
}
