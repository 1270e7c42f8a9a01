// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * What a recipe slot accepts: a set of items, or an item tag. In JSON: "namespace:item",
 * "#namespace:tag", or a list of item ids.
 */
public final class Ingredient implements Predicate<ItemStack> {
    private static final Codec<Ingredient> SINGLE = Codec.STRING.comapFlatMap(Ingredient::read, Ingredient::write);
    private static final Codec<Ingredient> LIST = BuiltInRegistries.ITEM.byNameCodec().listOf().comapFlatMap(
            items -> items.isEmpty() ? DataResult.error(() -> "Empty ingredient list") : DataResult.success(of(items.stream())),
            ingredient -> ingredient.items().map(Holder::value).toList());
    /**
     * Only item ids, "#tag" strings and lists of ids decode in this stub, unlike NeoForge, which
     * also reads custom ingredient objects.
     */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Ingredient> decode(DynamicOps<T> ops, T input) {
            DataResult<Ingredient> single = SINGLE.decode(ops, input);
            return single.isSuccess() || ops.getList(input).isError() ? single : LIST.decode(ops, input);
        }

        @Override
        public <T> DataResult<T> encode(Ingredient value, DynamicOps<T> ops) {
            boolean single = value.values.unwrapKey().isPresent() || value.values.size() == 1;
            return (single ? SINGLE : LIST).encode(value, ops);
        }
    };

    /** Sends the accepted items as a list of item ids (a tag is sent by its members). */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC =
            ByteBufCodecs.registry(Registries.ITEM).apply(ByteBufCodecs.list()).map(
                    items -> of(items.stream()), ingredient -> ingredient.items().map(Holder::value).toList());

    private final HolderSet<Item> values;

    /**
     * Any holder set is accepted here, so an empty list or a list holding air still makes an
     * ingredient, unlike vanilla, which throws for both.
     */
    private Ingredient(HolderSet<Item> values) {
        this.values = values;
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items));
    }

    public static Ingredient of(Stream<? extends ItemLike> items) {
        List<Holder<Item>> holders = items.map(i -> BuiltInRegistries.ITEM.wrapAsHolder(i.asItem())).toList();
        return new Ingredient(HolderSet.direct(holders));
    }

    /** The items this accepts. */
    public Stream<Holder<Item>> items() {
        return values.stream();
    }

    public HolderSet<Item> getValues() {
        return values;
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && values.contains(stack.getItemHolder());
    }

    public boolean isEmpty() {
        return values.size() == 0;
    }

    private static DataResult<Ingredient> read(String text) {
        if (text.startsWith("#")) {
            return Identifier.read(text.substring(1)).map(id -> new Ingredient(
                    BuiltInRegistries.ITEM.getOrThrow(TagKey.create(Registries.ITEM, id))));
        }
        return Identifier.read(text).flatMap(id -> BuiltInRegistries.ITEM.containsKey(id)
                ? DataResult.success(of(BuiltInRegistries.ITEM.getValue(id)))
                : DataResult.error(() -> "Unknown item: " + id));
    }

    private static String write(Ingredient ingredient) {
        if (ingredient.values.unwrapKey().isPresent()) return "#" + ingredient.values.unwrapKey().get().location();
        if (ingredient.values.size() != 1) throw new IllegalStateException("Not a single-item ingredient: " + ingredient);
        return BuiltInRegistries.ITEM.getKey(ingredient.values.get(0).value()).toString();
    }

    @Override
    public String toString() {
        return "Ingredient" + values;
    }
}
