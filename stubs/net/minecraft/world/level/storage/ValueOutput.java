// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Where a block entity (or a handler) writes its saved data. */
public interface ValueOutput {
    void putBoolean(String key, boolean value);
    void putByte(String key, byte value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putString(String key, String value);
    void putIntArray(String key, int[] value);

    /** Encodes value with the codec under key. */
    <T> void store(String key, Codec<T> codec, T value);

    /** Like store, but writes nothing for null. */
    <T> void storeNullable(String key, Codec<T> codec, T value);

    /** A nested output under key. */
    ValueOutput child(String key);

    /** A list of nested outputs under key. */
    ValueOutputList childrenList(String key);

    /** A list of codec-encoded values under key. */
    <T> TypedOutputList<T> list(String key, Codec<T> codec);

    void discard(String key);

    boolean isEmpty();

    /** A list of nested outputs. */
    interface ValueOutputList {
        ValueOutput addChild();

        boolean isEmpty();
    }

    /** A list of values written with one codec. */
    interface TypedOutputList<T> {
        void add(T value);

        boolean isEmpty();
    }
}
