// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.nbt;

public record IntArrayTag(int[] value) implements Tag {
    public int[] getAsArray() { return value; }

    @Override public IntArrayTag copy() { return new IntArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag other && java.util.Arrays.equals(value, other.value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
    @Override public String toString() { return java.util.Arrays.toString(value); }
}
