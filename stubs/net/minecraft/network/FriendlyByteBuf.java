// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** The host's buffer with its game-type helpers (var ints, strings, block positions, tags). */
public class FriendlyByteBuf extends ByteBuf {
    public FriendlyByteBuf() {}

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        writeByte(v);
        return this;
    }

    public int readVarInt() {
        int result = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) {
            writeByte((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        writeByte((int) v);
        return this;
    }

    public long readVarLong() {
        long result = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
        throw new IllegalStateException("VarLong too big");
    }

    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    /** Writes a tag (or null) as type byte plus payload. */
    public FriendlyByteBuf writeNbt(Tag tag) {
        writeTag(tag == null ? EndTag.INSTANCE : tag);
        return this;
    }

    public CompoundTag readNbt() {
        Tag t = readTag();
        return t instanceof CompoundTag c ? c : null;
    }

    private void writeTag(Tag tag) {
        switch (tag) {
            case EndTag e -> writeByte(0);
            case ByteTag t -> { writeByte(1); writeByte(t.value()); }
            case ShortTag t -> { writeByte(2); writeShort(t.value()); }
            case IntTag t -> { writeByte(3); writeInt(t.value()); }
            case LongTag t -> { writeByte(4); writeLong(t.value()); }
            case FloatTag t -> { writeByte(5); writeFloat(t.value()); }
            case DoubleTag t -> { writeByte(6); writeDouble(t.value()); }
            case ByteArrayTag t -> { writeByte(7); writeVarInt(t.value().length); writeBytes(t.value()); }
            case StringTag t -> { writeByte(8); writeUtf(t.value()); }
            case ListTag t -> { writeByte(9); writeVarInt(t.size()); for (Tag e : t) writeTag(e); }
            case CompoundTag t -> {
                writeByte(10);
                writeVarInt(t.size());
                for (String k : t.keySet()) { writeUtf(k); writeTag(t.get(k)); }
            }
            case IntArrayTag t -> { writeByte(11); writeVarInt(t.value().length); for (int v : t.value()) writeInt(v); }
            case LongArrayTag t -> { writeByte(12); writeVarInt(t.value().length); for (long v : t.value()) writeLong(v); }
            default -> throw new IllegalArgumentException("Unknown tag " + tag);
        }
    }

    private Tag readTag() {
        int type = readByte();
        switch (type) {
            case 0: return EndTag.INSTANCE;
            case 1: return ByteTag.valueOf(readByte());
            case 2: return ShortTag.valueOf(readShort());
            case 3: return IntTag.valueOf(readInt());
            case 4: return LongTag.valueOf(readLong());
            case 5: return FloatTag.valueOf(readFloat());
            case 6: return DoubleTag.valueOf(readDouble());
            case 7: { byte[] b = new byte[readVarInt()]; readBytes(b); return new ByteArrayTag(b); }
            case 8: return StringTag.valueOf(readUtf());
            case 9: { int n = readVarInt(); ListTag l = new ListTag(); for (int i = 0; i < n; i++) l.add(readTag()); return l; }
            case 10: {
                int n = readVarInt();
                CompoundTag c = new CompoundTag();
                for (int i = 0; i < n; i++) { String k = readUtf(); c.put(k, readTag()); }
                return c;
            }
            case 11: { int[] a = new int[readVarInt()]; for (int i = 0; i < a.length; i++) a[i] = readInt(); return new IntArrayTag(a); }
            case 12: { long[] a = new long[readVarInt()]; for (int i = 0; i < a.length; i++) a[i] = readLong(); return new LongArrayTag(a); }
            default: throw new IllegalStateException("Unknown tag type " + type);
        }
    }
}
