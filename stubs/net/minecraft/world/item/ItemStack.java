// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A count of one item with its data components: the item's own components overlaid by this
 * stack's changes (the patch).
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    /** Saves a non-empty stack as {id, count, components}. */
    public static final Codec<ItemStack> CODEC = new StackCodec(false);
    /** As CODEC, but an empty stack is saved as an empty map and read back as EMPTY. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new StackCodec(true);

    private final Item item;
    private int count;
    private DataComponentPatch patch;

    private ItemStack(Void empty) {
        this.item = null;
        this.count = 0;
        this.patch = DataComponentPatch.EMPTY;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item, count, DataComponentPatch.EMPTY);
    }

    public ItemStack(ItemLike item, int count, DataComponentPatch patch) {
        this.item = item.asItem();
        this.count = count;
        this.patch = patch;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(getCount() + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes up to amount off this stack and returns it as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, patch);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    // — components —

    /** The effective components: the item's, overlaid by this stack's patch. */
    public DataComponentMap getComponents() {
        if (isEmpty()) return DataComponentMap.EMPTY;
        DataComponentMap.Builder builder = DataComponentMap.builder().addAll(item.components());
        patch.applyTo(builder);
        return builder.build();
    }

    public DataComponentPatch getComponentsPatch() {
        return patch;
    }

    /** Replaces this stack's component changes with the given snapshot. */
    public void restorePatch(DataComponentPatch patch) {
        if (this != EMPTY) this.patch = patch;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<?> changed = patch.get(type);
        if (changed != null) return (T) changed.orElse(null);
        return item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets the component (null removes it) and returns the previous value. */
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return null;
        T old = get(type);
        T base = item.components().get(type);
        patch = Objects.equals(value, base) ? patch.without(type) : patch.with(type, Optional.ofNullable(value));
        return old;
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> update) {
        return set(type, update.apply(getOrDefault(type, fallback)));
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        @SuppressWarnings("unchecked")
        DataComponentType<T> t = (DataComponentType<T>) type;
        return set(t, null);
    }

    // — stacking, damage, enchantments —

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    /** Adds damage; the stack breaks (shrinks by one) when it reaches its maximum. */
    public void hurtAndBreak(int amount) {
        // Unlike Minecraft, which first lets enchantments such as Unbreaking change the amount and
        // skips players with infinite materials, this stub applies the whole amount: max 10,
        // damage 8, amount 3 gives 11, so one item is taken off and damage goes back to 0.
        if (!isDamageableItem() || amount <= 0) return;
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(damage);
        }
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments current = getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        set(DataComponents.ENCHANTMENTS, current.with(enchantment, Math.max(level, current.getLevel(enchantment))));
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    public ItemStack getCraftingRemainder() {
        return isEmpty() ? EMPTY : getItem().getCraftingRemainder();
    }

    // — text —

    public Component getHoverName() {
        // Unlike Minecraft, where a custom name set on the stack comes first, this stub ignores
        // any custom name and asks the item.
        return getItem().getName(this);
    }

    /** The name, then what the item adds. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        // Unlike Minecraft, no enchantment, attribute, durability or advanced lines are added and
        // the tooltip display hides nothing; only the name and the item's own lines appear.
        if (!isEmpty()) getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    // — comparisons —

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || Objects.equals(a.getComponents(), b.getComponents());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    /** {id, count, components: {type id: value, "!type id": {} for a removed one}}. */
    private record StackCodec(boolean optional) implements Codec<ItemStack> {
        @Override
        public <T> DataResult<ItemStack> decode(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMap(input);
            if (map.isError()) return map.map(m -> EMPTY);
            Map<String, T> fields = map.getOrThrow();
            // Unlike Minecraft, where only an empty map reads as an empty stack and a map lacking
            // an id is an error, this stub reads any map without an id as EMPTY.
            if (optional && !fields.containsKey("id")) return DataResult.success(EMPTY);
            DataResult<Item> item = Identifier.CODEC.fieldOf("id").decode(ops, fields).flatMap(id ->
                    BuiltInRegistries.ITEM.containsKey(id) ? DataResult.success(BuiltInRegistries.ITEM.getValue(id))
                            : DataResult.error(() -> "Unknown item: " + id));
            if (item.isError()) return item.map(i -> EMPTY);
            // Unlike Minecraft, which only accepts counts from 1 to 99, any int passes here; a
            // count of 0 or less gives a stack that isEmpty reports as empty.
            int count = Codec.INT.optionalFieldOf("count", 1).decode(ops, fields).orElse(1);
            DataComponentPatch.Builder patch = DataComponentPatch.builder();
            T components = fields.get("components");
            if (components != null) {
                DataResult<Map<String, T>> entries = ops.getMap(components);
                if (entries.isError()) return entries.map(m -> EMPTY);
                for (Map.Entry<String, T> e : entries.getOrThrow().entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    Identifier id = Identifier.parse(removed ? e.getKey().substring(1) : e.getKey());
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
                    if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component: " + id);
                    DataResult<String> error = readComponent(ops, type, e.getValue(), removed, patch);
                    if (error != null) return error.map(s -> EMPTY);
                }
            }
            return DataResult.success(new ItemStack(item.getOrThrow(), count, patch.build()));
        }

        private static <T, C> DataResult<String> readComponent(DynamicOps<T> ops, DataComponentType<C> type, T value,
                boolean removed, DataComponentPatch.Builder patch) {
            if (removed) {
                patch.remove(type);
                return null;
            }
            DataResult<C> result = type.codec().decode(ops, value);
            if (result.isError()) return DataResult.error(() -> result.errorMessage().orElse(""));
            patch.set(type, result.getOrThrow());
            return null;
        }

        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops) {
            Map<String, T> out = new LinkedHashMap<>();
            if (stack.isEmpty()) {
                return optional ? DataResult.success(ops.createMap(out)) : DataResult.error(() -> "Empty stack");
            }
            out.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            out.put("count", ops.createInt(stack.getCount()));
            Map<String, T> components = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : stack.patch.entrySet()) {
                DataComponentType<?> type = e.getKey();
                if (type.codec() == null) continue;
                String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
                if (e.getValue().isEmpty()) {
                    components.put("!" + id, ops.createMap(new LinkedHashMap<>()));
                } else {
                    DataResult<T> value = writeComponent(ops, type, e.getValue().get());
                    if (value.isError()) return value;
                    components.put(id, value.getOrThrow());
                }
            }
            if (!components.isEmpty()) out.put("components", ops.createMap(components));
            return DataResult.success(ops.createMap(out));
        }

        @SuppressWarnings("unchecked")
        private static <T, C> DataResult<T> writeComponent(DynamicOps<T> ops, DataComponentType<C> type, Object value) {
            return type.codec().encode((C) value, ops);
        }
    }
}
