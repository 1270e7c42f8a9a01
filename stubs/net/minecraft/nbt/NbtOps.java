// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** Codecs over saved-data tags. Numbers keep their boxed type; booleans are bytes. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }

    @Override
    public Tag createNumeric(Number n) {
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Short s) return ShortTag.valueOf(s);
        if (n instanceof Integer i) return IntTag.valueOf(i);
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Float f) return FloatTag.valueOf(f);
        return DoubleTag.valueOf(n.doubleValue());
    }

    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }
    @Override public Tag createString(String v) { return StringTag.valueOf(v); }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag l = new ListTag();
        values.forEach(l::add);
        return l;
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag c = new CompoundTag();
        values.forEach(c::put);
        return c;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        if (input instanceof ListTag l) return DataResult.success(new ArrayList<>(l));
        if (input instanceof IntArrayTag a) {
            List<Tag> out = new ArrayList<>();
            for (int v : a.value()) out.add(IntTag.valueOf(v));
            return DataResult.success(out);
        }
        if (input instanceof LongArrayTag a) {
            List<Tag> out = new ArrayList<>();
            for (long v : a.value()) out.add(LongTag.valueOf(v));
            return DataResult.success(out);
        }
        if (input instanceof ByteArrayTag a) {
            List<Tag> out = new ArrayList<>();
            for (byte v : a.value()) out.add(ByteTag.valueOf(v));
            return DataResult.success(out);
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (input instanceof CompoundTag c) {
            Map<String, Tag> out = new LinkedHashMap<>();
            for (String k : c.keySet()) out.put(k, c.get(k));
            return DataResult.success(out);
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public String toString() { return "NBT"; }
}
