// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Reads a value from, and writes it to, any {@link DynamicOps} format. Decoding and encoding
 * return a {@link DataResult}; {@code parse}/{@code encodeStart} are the usual entry points.
 */
public interface Codec<A> {
    <T> DataResult<A> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A value, DynamicOps<T> ops);

    /**
     * In this stub decode returns the value alone, so parse only forwards to it; in DataFixerUpper
     * decode returns a pair of the value and the remaining input, and parse keeps just the value.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input); }

    /**
     * This stub's encode takes no prefix, so encodeStart only forwards to it; in DataFixerUpper
     * encodeStart calls encode with the ops' empty value as the prefix.
     */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return encode(value, ops); }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, T input) { return decoder.decode(ops, input); }
            @Override public <T> DataResult<T> encode(A value, DynamicOps<T> ops) { return encoder.encode(value, ops); }
        };
    }

    /** Encoding half, for {@link #of}. */
    interface Encoder<A> {
        <T> DataResult<T> encode(A value, DynamicOps<T> ops);
    }

    /** Decoding half, for {@link #of}. */
    interface Decoder<A> {
        <T> DataResult<A> decode(DynamicOps<T> ops, T input);
    }

    // --- primitives ---

    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);
    Codec<Byte> BYTE = number(Number::byteValue);
    Codec<Short> SHORT = number(Number::shortValue);

    Codec<Boolean> BOOL = new Codec<>() {
        @Override public <T> DataResult<Boolean> decode(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
        @Override public <T> DataResult<T> encode(Boolean value, DynamicOps<T> ops) { return DataResult.success(ops.createBoolean(value)); }
    };

    Codec<String> STRING = new Codec<>() {
        @Override public <T> DataResult<String> decode(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        @Override public <T> DataResult<T> encode(String value, DynamicOps<T> ops) { return DataResult.success(ops.createString(value)); }
    };

    /** A number codec; the ops pick the stored type from the boxed value's class. */
    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            @Override public <T> DataResult<N> decode(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(convert); }
            @Override public <T> DataResult<T> encode(N value, DynamicOps<T> ops) { return DataResult.success(ops.createNumeric(value)); }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> decode(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<A> out = new ArrayList<>();
                    for (T item : items) {
                        DataResult<A> r = element.decode(ops, item);
                        if (r.isError()) return DataResult.error(() -> r.errorMessage().orElse("") + " in list " + input);
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }

            @Override
            public <T> DataResult<T> encode(List<A> value, DynamicOps<T> ops) {
                List<T> out = new ArrayList<>();
                for (A a : value) {
                    DataResult<T> r = element.encode(a, ops);
                    if (r.isError()) return DataResult.error(() -> r.errorMessage().orElse(""));
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Map<K, V>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(m -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : m.entrySet()) {
                        DataResult<K> k = keyCodec.decode(ops, ops.createString(e.getKey()));
                        DataResult<V> v = valueCodec.decode(ops, e.getValue());
                        if (k.isError()) return DataResult.error(() -> k.errorMessage().orElse(""));
                        if (v.isError()) return DataResult.error(() -> v.errorMessage().orElse(""));
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }

            @Override
            public <T> DataResult<T> encode(Map<K, V> value, DynamicOps<T> ops) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : value.entrySet()) {
                    DataResult<String> k = keyCodec.encode(e.getKey(), ops).flatMap(ops::getStringValue);
                    DataResult<T> v = valueCodec.encode(e.getValue(), ops);
                    if (k.isError()) return DataResult.error(() -> k.errorMessage().orElse(""));
                    if (v.isError()) return DataResult.error(() -> v.errorMessage().orElse(""));
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        return new Codec<>() {
            private Codec<A> codec;

            private Codec<A> get() {
                if (codec == null) codec = supplier.get();
                return codec;
            }

            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, T input) { return get().decode(ops, input); }
            @Override public <T> DataResult<T> encode(A value, DynamicOps<T> ops) { return get().encode(value, ops); }
        };
    }

    /** Tries the first codec, then the second when decoding; encodes with the first. */
    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return new Codec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                DataResult<A> r = primary.decode(ops, input);
                return r.isSuccess() ? r : alternative.decode(ops, input).map(a -> a);
            }

            @Override public <T> DataResult<T> encode(A value, DynamicOps<T> ops) { return primary.encode(value, ops); }
        };
    }

    // --- combinators ---

    default Codec<List<A>> listOf() { return list(this); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<S> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).map(to); }
            @Override public <T> DataResult<T> encode(S value, DynamicOps<T> ops) { return self.encode(from.apply(value), ops); }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                 Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }

            @Override
            public <T> DataResult<T> encode(S value, DynamicOps<T> ops) {
                return ((DataResult<A>) from.apply(value)).flatMap(a -> self.encode(a, ops));
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) { return MapCodec.optionalField(name, this, false); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /** Picks a sub-codec from a type field, e.g. {"type": "x", ...fields of x}. */
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<E> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, typeKey).flatMap(t -> self.decode(ops, t)).flatMap(a ->
                        ops.getMap(input).flatMap(m -> ((MapCodec<E>) codec.apply(a)).decode(ops, m)));
            }

            @Override
            public <T> DataResult<T> encode(E value, DynamicOps<T> ops) {
                A t = type.apply(value);
                MapCodec<E> sub = (MapCodec<E>) codec.apply(t);
                Map<String, T> out = new LinkedHashMap<>();
                DataResult<T> typeData = self.encode(t, ops);
                if (typeData.isError()) return typeData;
                out.put(typeKey, typeData.getOrThrow());
                return sub.encode(value, ops, out).map(ops::createMap);
            }
        };
    }
}
