// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.nbt;

public record ByteArrayTag(byte[] value) implements Tag {
    public byte[] getAsArray() { return value; }

    @Override public ByteArrayTag copy() { return new ByteArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag other && java.util.Arrays.equals(value, other.value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return java.util.Arrays.toString(value); }
}
