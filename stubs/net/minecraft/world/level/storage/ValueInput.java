// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;

/** Where a block entity (or a handler) reads its saved data from. */
public interface ValueInput {
    HolderLookup.Provider lookup();

    Optional<Integer> getInt(String key);
    Optional<Long> getLong(String key);
    Optional<String> getString(String key);
    Optional<int[]> getIntArray(String key);

    boolean getBooleanOr(String key, boolean def);
    byte getByteOr(String key, byte def);
    int getIntOr(String key, int def);
    long getLongOr(String key, long def);
    float getFloatOr(String key, float def);
    double getDoubleOr(String key, double def);
    String getStringOr(String key, String def);

    /** Decodes the value under key with the codec; empty when missing or undecodable. */
    <T> Optional<T> read(String key, Codec<T> codec);

    /** The nested input under key, if there is one. */
    Optional<ValueInput> child(String key);

    /** The nested input under key, or an empty one. */
    ValueInput childOrEmpty(String key);

    Optional<ValueInputList> childrenList(String key);

    ValueInputList childrenListOrEmpty(String key);

    <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec);

    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);

    /** A list of nested inputs. */
    interface ValueInputList extends Iterable<ValueInput> {
        boolean isEmpty();

        Stream<ValueInput> stream();
    }

    /** A list of values read with one codec (undecodable entries are skipped). */
    interface TypedInputList<T> extends Iterable<T> {
        boolean isEmpty();

        Stream<T> stream();
    }
}
