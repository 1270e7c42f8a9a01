// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.level.Level;

/** Loaded recipes, grouped by type in load order. */
public final class RecipeMap {
    public static final RecipeMap EMPTY = new RecipeMap(Map.of());

    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType;

    private RecipeMap(Map<RecipeType<?>, List<RecipeHolder<?>>> byType) {
        this.byType = byType;
    }

    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) {
        Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            byType.computeIfAbsent(holder.value().getType(), t -> new ArrayList<>()).add(holder);
        }
        byType.replaceAll((type, list) -> List.copyOf(list));
        return new RecipeMap(byType);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection<RecipeHolder<T>>) (Collection<?>) byType.getOrDefault(type, List.of());
    }

    public Collection<RecipeHolder<?>> values() {
        return byType.values().stream().flatMap(List::stream).toList();
    }

    /** The recipes of the type that match the input, in load order. */
    public <I extends RecipeInput, T extends Recipe<I>> Stream<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Stream.empty();
        return byType(type).stream().filter(holder -> holder.value().matches(input, level));
    }
}
