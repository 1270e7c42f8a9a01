// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

/** A ValueInput that reads from a CompoundTag. */
public class TagValueInput implements ValueInput {
    private final ProblemReporter problemReporter;
    private final HolderLookup.Provider lookup;
    private final CompoundTag input;

    TagValueInput(ProblemReporter problemReporter, HolderLookup.Provider lookup, CompoundTag input) {
        this.problemReporter = problemReporter;
        this.lookup = lookup;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter problemReporter, HolderLookup.Provider lookup, CompoundTag input) {
        return new TagValueInput(problemReporter, lookup, input);
    }

    @Override public HolderLookup.Provider lookup() { return lookup; }

    @Override public Optional<Integer> getInt(String key) { return input.getInt(key); }
    @Override public Optional<Long> getLong(String key) { return input.getLong(key); }
    @Override public Optional<String> getString(String key) { return input.getString(key); }
    @Override public Optional<int[]> getIntArray(String key) { return input.getIntArray(key); }

    @Override public boolean getBooleanOr(String key, boolean def) { return input.getBooleanOr(key, def); }
    @Override public byte getByteOr(String key, byte def) { return input.getByteOr(key, def); }
    @Override public int getIntOr(String key, int def) { return input.getIntOr(key, def); }
    @Override public long getLongOr(String key, long def) { return input.getLongOr(key, def); }
    @Override public float getFloatOr(String key, float def) { return input.getFloatOr(key, def); }
    @Override public double getDoubleOr(String key, double def) { return input.getDoubleOr(key, def); }
    @Override public String getStringOr(String key, String def) { return input.getStringOr(key, def); }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) return Optional.empty();
        // This stub decodes with plain NbtOps and does not use the held lookup, unlike Minecraft,
        // which decodes with registry-aware ops built from that lookup; a codec that needs
        // registry entries can therefore fail here.
        DataResult<T> r = codec.parse(NbtOps.INSTANCE, tag);
        r.ifError(e -> problemReporter.report(() -> "Failed to read " + key + ": " + e.message()));
        return r.result();
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return input.getCompound(key).map(c -> new TagValueInput(problemReporter.forChild(key), lookup, c));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(problemReporter.forChild(key), lookup, new CompoundTag()));
    }

    @Override
    public Optional<ValueInputList> childrenList(String key) {
        return input.getList(key).map(this::children);
    }

    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        return childrenList(key).orElseGet(() -> children(new ListTag()));
    }

    private ValueInputList children(ListTag list) {
        List<ValueInput> out = new ArrayList<>();
        for (Tag t : list) if (t instanceof CompoundTag c) out.add(new TagValueInput(problemReporter, lookup, c));
        return new ValueInputList() {
            @Override public boolean isEmpty() { return out.isEmpty(); }
            @Override public Stream<ValueInput> stream() { return out.stream(); }
            @Override public Iterator<ValueInput> iterator() { return out.iterator(); }
        };
    }

    @Override
    public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        return input.getList(key).map(l -> typed(key, l, codec));
    }

    @Override
    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        return list(key, codec).orElseGet(() -> typed(key, new ListTag(), codec));
    }

    private <T> TypedInputList<T> typed(String key, ListTag list, Codec<T> codec) {
        List<T> out = new ArrayList<>();
        for (Tag t : list) {
            codec.parse(NbtOps.INSTANCE, t)
                    .ifSuccess(out::add)
                    .ifError(e -> problemReporter.report(() -> "Failed to read " + key + " entry: " + e.message()));
        }
        return new TypedInputList<>() {
            @Override public boolean isEmpty() { return out.isEmpty(); }
            @Override public Stream<T> stream() { return out.stream(); }
            @Override public Iterator<T> iterator() { return out.iterator(); }
        };
    }

    @Override
    public String toString() { return "TagValueInput" + input; }
}
