package com.milelio.core;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * The mod's button widget: a flat body with a subtle top highlight and a 1px
 * edge, brightening while hovered or focused. Variants: default, a danger
 * (red) tint, an on/off toggle (a pill at the right edge, green when on), and
 * a selected state that stays lit while its supplier returns true. The content
 * is text, a glyph, or a glyph followed by text — see {@link MilelioGuiDraw}.
 */
public class MilelioButton extends Button {

    private String[] glyph;
    private BooleanSupplier toggle;
    private boolean danger;
    private BooleanSupplier selected;

    public MilelioButton(int x, int y, int w, int h, Component message, Button.OnPress onPress) {
        super(x, y, w, h, message, onPress, DEFAULT_NARRATION);
    }

    public MilelioButton glyph(String[] rows) {
        this.glyph = rows;
        return this;
    }

    /** Turns this into an on/off toggle with a pill indicator. */
    public MilelioButton toggle(BooleanSupplier state) {
        this.toggle = state;
        return this;
    }

    /** Red-tinted variant. */
    public MilelioButton danger() {
        this.danger = true;
        return this;
    }

    /** Lit like hover whenever the supplier returns true, regardless of cursor. */
    public MilelioButton selected(BooleanSupplier state) {
        this.selected = state;
        return this;
    }

    public MilelioButton tip(Component tip) {
        setTooltip(Tooltip.create(tip));
        return this;
    }

    // Centers the text if it fits between x0 and x1, otherwise draws it
    // left-aligned and clipped to the rect.
    private static void clipped(GuiGraphicsExtractor g, Font font, Component message,
            int x0, int y0, int x1, int y1, int color) {
        int tw = font.width(message);
        // Vertically centres an 8px text line in the rect.
        int ty = (y0 + y1 - 8) / 2;
        // Fits exactly when tw equals the width, so that case is centred, not clipped.
        if (tw <= x1 - x0) {
            g.text(font, message, (x0 + x1 - tw) / 2, ty, color, false);
        } else {
            // Scissoring hides the overflow past x1.
            g.enableScissor(x0, y0, x1, y1);
            g.text(font, message, x0, ty, color, false);
            g.disableScissor();
        }
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        // A selected button draws with the pressed colours even when the cursor is elsewhere.
        boolean press = selected != null && selected.getAsBoolean();
        // Inactive buttons never highlight, even while hovered or selected.
        boolean highlighted = this.active && (isHoveredOrFocused() || press);
        // The inactive check comes first, so a disabled danger button gets grey rather than red.
        int border = !this.active ? 0xFF2A3038
                : danger ? (highlighted ? 0xFFFF7A70 : 0xFFB8443D)
                : highlighted ? 0xFF3CC8D6 : 0xFF48525E;
        MilelioGuiDraw.roundRect(g, x, y, w, h, border);
        int top = !this.active ? 0xFF262C33
                : danger ? (highlighted ? 0xFF5A2F2D : 0xFF432826)
                : press ? 0xFF2D5A7A : highlighted ? 0xFF404A57 : 0xFF353D48;
        int bot = !this.active ? 0xFF20252B
                : danger ? (highlighted ? 0xFF482624 : 0xFF341F1E)
                : press ? 0xFF234863 : highlighted ? 0xFF323A45 : 0xFF2A313A;
        MilelioGuiDraw.body(g, x + 1, y + 1, w - 2, h - 2, top, bot);
        g.fill(x + 2, y + 1, x + w - 2, y + 2, 0x1EFFFFFF); // 1px top highlight

        Font font = Minecraft.getInstance().font;
        int color = !this.active ? 0xFF6C7783 : danger ? 0xFFFFB4AE : 0xFFE9EEF3;
        int ty = y + (h - 8) / 2;
        Component message = getMessage();
        boolean hasText = !message.getString().isEmpty();
        // The toggle takes precedence over any glyph; a toggle button never draws its glyph.
        if (toggle != null) {
            boolean on = toggle.getAsBoolean();
            int pw = 14, ph = 8;
            // Pill is 14x8, 3px in from the right edge, vertically centred.
            int px = x + w - pw - 3, py = y + (h - ph) / 2;
            MilelioGuiDraw.roundRect(g, px, py, pw, ph, on ? 0xFF2F8C57 : 0xFF14181D);
            MilelioGuiDraw.roundRect(g, px + 1, py + 1, pw - 2, ph - 2, on ? 0xFF4CD27F : 0xFF262C33);
            // Knob sits at the right when on; a 6px knob in a 14px pill leaves 1px either side.
            int kx = on ? px + pw - 7 : px + 1;
            MilelioGuiDraw.roundRect(g, kx, py + 1, 6, 6, on ? 0xFFF4FFF8 : 0xFF8994A0);
            // Text is clipped to stop 3px before the pill.
            clipped(g, font, message, x + 5, y, px - 3, y + h, color);
        } else if (glyph != null) {
            // Glyph width is the length of its first row, so every row is expected to be that
            // long.
            int gw = glyph[0].length();
            if (hasText) {
                int total = gw + 4 + font.width(message);
                // Glyph plus 4px gap plus text is centred, but never starts closer than 3px to the
                // left edge; the text follows the gap and is clipped 3px before the right edge.
                int gx = x + Math.max(3, (w - total) / 2);
                MilelioGuiDraw.glyph(g, glyph, gx, y + (h - glyph.length) / 2, color);
                clipped(g, font, message, gx + gw + 4, y, Math.min(x + w - 3, gx + total), y + h, color);
            } else {
                MilelioGuiDraw.glyphCentered(g, glyph, x, y, w, h, color);
            }
        } else if (font.width(message) <= w - 6) {
            g.text(font, message, x + (w - font.width(message)) / 2, ty, color, false);
        } else {
            clipped(g, font, message, x + 3, y, x + w - 3, y + h, color);
        }
    }
}
