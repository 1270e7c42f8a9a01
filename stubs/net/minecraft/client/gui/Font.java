// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * The GUI font's metrics: a fixed advance of {@link #CHAR_WIDTH} pixels per character (one more
 * when bold), {@link #lineHeight} pixels per line. Nothing is drawn.
 */
public class Font {

    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        // Only the outer component's bold counts here; the real font measures each styled part, so
        // bold siblings widen the text there but not here.
        int bold = text instanceof Component c && c.getStyle().isBold() ? 1 : 0;
        String s = text.getString();
        return s.codePointCount(0, s.length()) * (CHAR_WIDTH + bold);
    }

    /** The longest start of {@code text} no wider than {@code width}. */
    public String plainSubstrByWidth(String text, int width) {
        int end = 0;
        int used = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            if (used + CHAR_WIDTH > width) {
                break;
            }
            used += CHAR_WIDTH;
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }

    /**
     * Wraps {@code text} into lines no wider than {@code width}: breaks at line feeds, then at the
     * last space that fits, and cuts a word longer than a line.
     */
    public List<FormattedCharSequence> split(FormattedText text, int width) {
        Style style = text instanceof Component c ? c.getStyle() : Style.EMPTY;
        int advance = CHAR_WIDTH + (style.isBold() ? 1 : 0);
        int perLine = Math.max(1, width / advance);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.codePointCount(0, rest.length()) > perLine) {
                int cut = rest.offsetByCodePoints(0, perLine);
                int space = rest.lastIndexOf(' ', cut);
                if (space > 0) {
                    lines.add(FormattedCharSequence.forward(rest.substring(0, space), style));
                    rest = rest.substring(space + 1);
                } else {
                    lines.add(FormattedCharSequence.forward(rest.substring(0, cut), style));
                    rest = rest.substring(cut);
                }
            }
            lines.add(FormattedCharSequence.forward(rest, style));
        }
        return lines;
    }
}
