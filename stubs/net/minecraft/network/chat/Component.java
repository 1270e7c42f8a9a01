// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network.chat;

import java.util.List;

/** A piece of styled text: contents (literal or translated) followed by sibling components. */
public interface Component extends FormattedText {

    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text: the resolved contents, then each sibling's text. */
    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().resolve());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    /** A mutable copy with the same contents, style and siblings. */
    default MutableComponent copy() {
        // This stub copies siblings deeply; the game's copy puts the same sibling objects in a new
        // list.
        MutableComponent copy = new MutableComponent(getContents(), getStyle());
        for (Component sibling : getSiblings()) {
            copy.append(sibling.copy());
        }
        return copy;
    }

    /** A mutable copy of the contents only (no style, no siblings). */
    default MutableComponent plainCopy() {
        return new MutableComponent(getContents(), Style.EMPTY);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text), Style.EMPTY);
    }

    static MutableComponent empty() {
        return new MutableComponent(PlainTextContents.EMPTY, Style.EMPTY);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]), Style.EMPTY);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args), Style.EMPTY);
    }
}
