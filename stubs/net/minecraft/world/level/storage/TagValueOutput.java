// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.ProblemReporter;

/** A ValueOutput that writes into a CompoundTag. */
public class TagValueOutput implements ValueOutput {
    private final ProblemReporter problemReporter;
    private final HolderLookup.Provider lookup;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter problemReporter, HolderLookup.Provider lookup, CompoundTag output) {
        this.problemReporter = problemReporter;
        this.lookup = lookup;
        this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter problemReporter, HolderLookup.Provider lookup) {
        return new TagValueOutput(problemReporter, lookup, new CompoundTag());
    }

    /** The tag written so far (live; later writes show up in it). */
    public CompoundTag buildResult() { return output; }

    public HolderLookup.Provider lookup() { return lookup; }

    @Override public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    @Override public void putByte(String key, byte value) { output.putByte(key, value); }
    @Override public void putInt(String key, int value) { output.putInt(key, value); }
    @Override public void putLong(String key, long value) { output.putLong(key, value); }
    @Override public void putFloat(String key, float value) { output.putFloat(key, value); }
    @Override public void putDouble(String key, double value) { output.putDouble(key, value); }
    @Override public void putString(String key, String value) { output.putString(key, value); }
    @Override public void putIntArray(String key, int[] value) { output.putIntArray(key, value); }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // This stub encodes with plain NbtOps and does not use the held lookup, unlike Minecraft,
        // which encodes with registry-aware ops built from that lookup.
        codec.encodeStart(NbtOps.INSTANCE, value)
                .ifSuccess(t -> output.put(key, t))
                .ifError(e -> problemReporter.report(() -> "Failed to save " + key + ": " + e.message()));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag tag = new CompoundTag();
        output.put(key, tag);
        return new TagValueOutput(problemReporter.forChild(key), lookup, tag);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new ValueOutputList() {
            @Override
            public ValueOutput addChild() {
                CompoundTag tag = new CompoundTag();
                list.add(tag);
                return new TagValueOutput(problemReporter.forChild(key + "[" + (list.size() - 1) + "]"), lookup, tag);
            }

            @Override
            public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new TypedOutputList<>() {
            @Override
            public void add(T value) {
                codec.encodeStart(NbtOps.INSTANCE, value)
                        .ifSuccess(list::add)
                        .ifError(e -> problemReporter.report(() -> "Failed to save " + key + " entry: " + e.message()));
            }

            @Override
            public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override
    public void discard(String key) { output.remove(key); }

    @Override
    public boolean isEmpty() { return output.isEmpty(); }

    @Override
    public String toString() { return "TagValueOutput" + output; }

}
