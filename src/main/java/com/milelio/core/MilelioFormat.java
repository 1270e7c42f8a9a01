/*
 * Formats an energy amount with a metric prefix, dividing by 1000 up to G, with one decimal for
 * scaled values under 100.
 */
package com.milelio.core;

import java.util.Locale;

/** Display formatting for energy amounts, e.g. "1.2 kFE". */
public final class MilelioFormat {
    private static final String[] UNITS = {"", "k", "M", "G"};

    private MilelioFormat() {
    }

    public static String fe(long fe) {
        double value = fe;
        int unit = 0;
        while (value >= 1000.0 && unit < UNITS.length - 1) {
            value /= 1000.0;
            unit++;
        }
        // For example, 1234 becomes 1.234 k and prints as "1.2 kFE", while 150000 rounds to "150
        // kFE".
        String number = unit == 0 || value >= 100.0 ? Long.toString(Math.round(value)) : String.format(Locale.ROOT, "%.1f", value);
        // For example, 1000 becomes "1.0" and is shown as "1 kFE".
        if (number.endsWith(".0")) number = number.substring(0, number.length() - 2); // drop a trailing ".0"
        return number + " " + UNITS[unit] + "FE";
    }
}
