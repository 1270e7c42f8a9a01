package com.milelio.core;

/**
 * Screen geometry of the lane machines. The screen is at least 176 pixels wide and
 * grows with the lane count; a side strip sits on the right edge.
 *
 * <p>The lanes are centred in the space left of the side strip. Each lane is an input
 * column over an output slot, joined by a vertical arrow, and the column pitch is a
 * fixed {@link #COLUMN_STEP}.
 */
public final class MilelioLaneLayout {

    /** Horizontal pitch between the slots of adjacent lanes. */
    public static final int COLUMN_STEP = 19;

    /** Width of the machine-side strip on the right edge, in pixels. */
    public static final int SIDE_WIDTH = 36;

    /** Space kept left of the lanes when sizing the screen. */
    private static final int MARGIN = 10;

    /** Screen height, the same for every lane count. */
    public static final int HEIGHT = 178;

    /** Where the player inventory starts vertically. */
    public static final int INVENTORY_Y = 96;

    /** Top of the energy bar well in the side strip. */
    public static final int WELL_Y = 19;
    /** Height of the energy bar well in the side strip. */
    public static final int WELL_H = 72;
    /** Width of the energy bar well / widget gauge in the side strip. */
    public static final int GAUGE_W = 16;

    private MilelioLaneLayout() {}

    /** Total screen width for a machine with the given lane count. */
    public static int width(int lanes) {
        // Example: 3 lanes give 10+57+5+36 = 108, so the 176 minimum applies; 7 lanes give
        // 10+133+41 = 184.
        return Math.max(176, MARGIN + COLUMN_STEP * lanes + 5 + SIDE_WIDTH);
    }

    /** Left edge of the machine-side strip. */
    public static int sideX(int lanes) {
        return width(lanes) - SIDE_WIDTH;
    }

    /** Left edge of the energy bar / widget gauge inside the strip. */
    public static int gaugeX(int lanes) {
        return sideX(lanes) + 10;
    }

    /** Left edge of the player inventory, centred in the screen. */
    public static int inventoryX(int lanes) {
        // With 7 lanes (width 184) the inventory starts at 4. At the 176 minimum it starts at 0.
        return (width(lanes) - 176) / 2;
    }

    /** Left edge of lane 0. */
    public static int startX(int lanes) {
        // The 4 and 6 are the border widths on each side of the lane space.
        int gap = sideX(lanes) - 4 - 6;             // between the left border and the strip
        // The last lane's trailing pixel of pitch is not counted.
        int span = COLUMN_STEP * lanes - 1;
        // Example: 3 lanes give sideX 140, gap 130, span 56, so 6 + 37 = 43. If the lanes do not
        // fit, they start at 6 instead of going negative.
        return 6 + Math.max(0, (gap - span) / 2);
    }

    /** Left edge of a lane's slots. */
    public static int columnX(int lanes, int lane) {
        return startX(lanes) + COLUMN_STEP * lane;
    }

    /** Top of a lane's input slot (0..inputsPerLane-1). */
    public static int inputY(int inputsPerLane, int k) {
        // A single input is lowered to 28; with several inputs they are stacked 18 apart from 22.
        return inputsPerLane == 1 ? 28 : 22 + 18 * k;
    }

    /** Top of the vertical arrow joining inputs to output. */
    public static int arrowTop(int inputsPerLane) {
        // Each layout's arrow ends 6 pixels above its output slot: 48+14 = 62 for 68, and 60+8 =
        // 68 for 72.
        return inputsPerLane == 1 ? 48 : 60;
    }

    /** Height of that arrow. */
    public static int arrowHeight(int inputsPerLane) {
        return inputsPerLane == 1 ? 14 : 8;
    }

    /** Top of a lane's output slot. */
    public static int outputY(int inputsPerLane) {
        return inputsPerLane == 1 ? 68 : 72;
    }
}
