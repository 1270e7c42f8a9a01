package com.milelio.core;

/**
 * Face behavior under automation, cycled with the wrench. Each face stores its mode as a
 * {@code byte} ordinal; ordinal 0 ({@code AUTO}) is the default.
 */
public enum MilelioIOMode {
    /** Default: automation may insert and extract. */
    AUTO,
    /** Accepts inserts only. */
    INPUT,
    /** Allows extraction only. */
    OUTPUT,
    /** Sealed face — automation neither enters nor leaves. */
    DISABLED;

    /** {@code true} when automation may insert through a face with this ordinal (AUTO or INPUT). */
    public static boolean allowsInsert(byte ordinal) {
        // Works on raw stored bytes, so values outside 0..3 allow neither insert nor extract.
        return ordinal == AUTO.ordinal() || ordinal == INPUT.ordinal();
    }

    /** {@code true} when automation may extract through a face with this ordinal (AUTO or OUTPUT). */
    public static boolean allowsExtract(byte ordinal) {
        return ordinal == AUTO.ordinal() || ordinal == OUTPUT.ordinal();
    }

    /** The next mode in the AUTO→INPUT→OUTPUT→DISABLED→AUTO cycle. */
    public MilelioIOMode next() {
        MilelioIOMode[] values = values();
        // Wraps modulo the enum size, so DISABLED goes back to AUTO. Reordering or adding
        // constants changes both the cycle and how stored ordinals are read.
        return values[(ordinal() + 1) % values.length];
    }

    /** Lang key of the mode. */
    public String translationKey() {
        return switch (this) {
            case AUTO -> "gui.milelio.io_auto";
            case INPUT -> "gui.milelio.io_input";
            case OUTPUT -> "gui.milelio.io_output";
            case DISABLED -> "gui.milelio.io_disabled";
        };
    }

    /** RGB color of the mode: AUTO white, INPUT green, OUTPUT amber, DISABLED red. */
    public int color() {
        // These values are RGB without alpha; callers OR in 0xFF000000 before drawing.
        return switch (this) {
            case AUTO -> 0xFFFFFF;
            case INPUT -> 0x6FE86F;
            case OUTPUT -> 0xFFAA33;
            case DISABLED -> 0xFF6B6B;
        };
    }
}
