package com.milelio.core;

/**
 * The distinct look for each kind of slot: an accent colour, an optional hint glyph and an optional tooltip key.
 */
public enum MilelioSlotStyle {
    /**
     * Accent 0 means no accent colour; null hint or tooltip key means none is drawn or shown.
     */
    NORMAL(0, null, null),
    /**
     * Accents are ARGB with full alpha, for example 0xFF4D9BF0 is an opaque blue.
     */
    INPUT(0xFF4D9BF0, null, null),
    OUTPUT(0xFFF08A3C, null, null),
    CHARGE(0xFF4CD27F, MilelioGuiDraw.PLUS, "gui.milelio.charge_slot"),
    DISCHARGE(0xFFE5534B, MilelioGuiDraw.MINUS, "gui.milelio.discharge_slot"),
    FUEL(0xFFF2B33D, MilelioGuiDraw.FLAME, "gui.milelio.fuel_slot"),
    UPGRADE(0xFFA77BF3, MilelioGuiDraw.UPGRADE, null),
    TIER(0xFF3CC8D6, MilelioGuiDraw.CUBE, null),
    FILTER(0xFF7A8591, null, null);

    public final int accent;
    public final String[] hint;
    public final String tooltipKey;

    MilelioSlotStyle(int accent, String[] hint, String tooltipKey) {
        this.accent = accent;
        this.hint = hint;
        this.tooltipKey = tooltipKey;
    }
}
