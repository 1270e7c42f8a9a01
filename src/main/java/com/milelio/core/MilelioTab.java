package com.milelio.core;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A side tab on a screen edge, showing a glyph or an item, with a title, tooltip, accent lines and a click action.
 */
public final class MilelioTab {

    public enum Side { LEFT, RIGHT }

    /**
     * Default tab size in pixels; w and h start from these and may be changed per tab.
     */
    public static final int W = 24;
    public static final int H = 22;
    /**
     * How far a tab reaches under the screen edge it sits on.
     */
    public static final int OVERLAP = 3;

    final String id;
    final Side side;
    final int color;
    String[] glyph;
    Supplier<ItemStack> item;
    Supplier<Component> title;
    Supplier<List<Component>> tooltip;
    /** Per-tab accent lines shown in the open panel. */
    Supplier<List<Component>> lines;
    Runnable action;
    int x;
    int y;
    int w = W;
    int h = H;
    /**
     * Open animation progress.
     */
    float openness;

    public MilelioTab(String id, Side side, int color) {
        this.id = id;
        this.side = side;
        this.color = color;
    }

    /** The glyph rows drawn as the tab's icon. */
    public MilelioTab glyph(String[] rows) {
        this.glyph = rows;
        return this;
    }

    /** A real item shown as the tab's icon. */
    public MilelioTab item(Supplier<ItemStack> item) {
        this.item = item;
        return this;
    }

    /** The open-panel heading. */
    public MilelioTab title(Supplier<Component> title) {
        this.title = title;
        return this;
    }

    /** Body lines of the tab's tooltip. */
    public MilelioTab tooltip(Supplier<List<Component>> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /** Per-tab accent lines for the open panel. */
    public MilelioTab lines(Supplier<List<Component>> lines) {
        this.lines = lines;
        return this;
    }

    /** Run on click. */
    public MilelioTab action(Runnable action) {
        this.action = action;
        return this;
    }

    boolean contains(double mouseX, double mouseY) {
        // Half-open bounds: the right and bottom edges belong to the next pixel, not this tab.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    int iconX() {
        // Places the 18-pixel icon 5 pixels in from the left on a right tab, or 3 pixels in from
        // the right on a left tab, so it stays off the screen edge; with w 24 that is x+5 or x+3.
        return side == Side.RIGHT ? x + OVERLAP + 2 : x + w - OVERLAP - 18;
    }
}
