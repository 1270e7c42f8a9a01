package com.milelio.core;

/** Packing helpers that split an int into 16-bit halves for menu data slots and join them back. */
public final class MilelioMenuData {

    private MilelioMenuData() {}

    public static int hi(int v) {
        // An unsigned shift, so the high half is 0..65535 even for negative values.
        return v >>> 16;
    }

    public static int lo(int v) {
        return v & 0xFFFF;
    }

    public static int join(int hi, int lo) {
        // The low half is masked, so a sign-extended value from a data slot cannot spill into the
        // high bits.
        return (hi << 16) | (lo & 0xFFFF);
    }
}
