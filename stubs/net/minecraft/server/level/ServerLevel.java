// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/**
 * The server's level. {@link #tick()} is one server tick: game and day time advance, every
 * loaded block entity runs its server ticker, then the entities (players included) tick.
 */
public class ServerLevel extends Level {
    private final RecipeManager recipes;

    /** A level with an empty recipe manager. */
    public ServerLevel() {
        this(new RecipeManager());
    }

    /** A level with the given (loaded) recipe manager. */
    public ServerLevel(RecipeManager recipes) {
        super(false);
        this.recipes = recipes;
    }

    public RecipeManager recipeAccess() {
        return recipes;
    }

    /** One server tick. */
    public void tick() {
        gameTime++;
        dayTime++;
        tickBlockEntities();
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Runs the given number of server ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Adds a joining player to the level. */
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public ServerLevel getLevel() {
        return this;
    }
}
