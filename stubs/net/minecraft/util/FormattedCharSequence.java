// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** One laid-out line of text (what Font.split gives), with its plain text and style. */
public interface FormattedCharSequence {

    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    /** The plain text of the line. */
    String getString();

    Style getStyle();

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override
            public String getString() {
                return text;
            }

            @Override
            public Style getStyle() {
                return style;
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }
}
