// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** A data format a codec reads and writes (JSON, NBT). */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);
    default T createByte(byte v) { return createNumeric(v); }
    default T createShort(short v) { return createNumeric(v); }
    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
    T createBoolean(boolean v);
    T createString(String v);
    T createList(Stream<T> values);
    /** A map in the order given. */
    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<List<T>> getList(T input);
    DataResult<Map<String, T>> getMap(T input);

    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(m -> m.containsKey(key) ? DataResult.success(m.get(key))
                : DataResult.error(() -> "No key " + key + " in " + input));
    }
}
