// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override public StringTag copy() { return this; }
    @Override public java.util.Optional<String> asString() { return java.util.Optional.of(value); }
}
