// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

/**
 * A translation key and its arguments. Resolves through the language file: {@code %s} and
 * {@code %d} take the next argument, {@code %n$s} / {@code %n$d} the n-th, {@code %%} is a percent
 * sign. A key the language file lacks resolves to the key itself.
 */
public final class TranslatableContents implements ComponentContents {

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String resolve() {
        return format(Language.getInstance().getOrDefault(key), args);
    }

    static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            char n = pattern.charAt(i + 1);
            if (n == '%') {
                out.append('%');
                i += 2;
                continue;
            }
            // %d is accepted in this stub; the game takes only %s and otherwise shows the pattern
            // unformatted.
            if (n == 's' || n == 'd') {
                out.append(argument(args, next++));
                i += 2;
                continue;
            }
            // %<digits>$s or %<digits>$d
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                j++;
            }
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$'
                    && (pattern.charAt(j + 1) == 's' || pattern.charAt(j + 1) == 'd')) {
                out.append(argument(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 2;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String argument(Object[] args, int index) {
        // An argument index out of range gives an empty string here; the game instead shows the
        // whole pattern unformatted.
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        if (arg instanceof FormattedText text) {
            return text.getString();
        }
        return String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
