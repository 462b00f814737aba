/*
 * Converts a dimension string such as "12dp" or a bare "40" into a whole number of device pixels
 * for a given DisplayMetrics. toPixels checks the text and splits it into a number and a suffix
 * with a regex. It then parses the number with toFloat, looks the suffix up with findUnit, and
 * scales and rounds the result. Every rejection is a plain Exception with no message.
 */
package biz.talronix.signature.units;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DimensionParser {

    /**
     * The blank symbol comes first so a bare number is read as pixels.
     */
    private static final UnitDefinition[] UNITS = {
            new UnitDefinition("", TypedValue.COMPLEX_UNIT_PX),
            new UnitDefinition("px", TypedValue.COMPLEX_UNIT_PX),
            new UnitDefinition("dip", TypedValue.COMPLEX_UNIT_DIP),
            new UnitDefinition("dp", TypedValue.COMPLEX_UNIT_DIP),
            new UnitDefinition("sp", TypedValue.COMPLEX_UNIT_SP),
            new UnitDefinition("pt", TypedValue.COMPLEX_UNIT_PT),
            new UnitDefinition("in", TypedValue.COMPLEX_UNIT_IN),
            new UnitDefinition("mm", TypedValue.COMPLEX_UNIT_MM)
    };


    /**
     * dimension must be non-null, as trim is called on it directly; blank or whitespace-only input
     * is rejected below.
     */
    public static int toPixels(final String dimension, final DisplayMetrics metrics) throws Exception {
        final String dimen = dimension.trim();
        final int count = dimen.length();

        if (count <= 0) {
            throw new Exception();
        }

        final char[] chars = dimen.toCharArray();
        for (int i = 0; i < count; i++) {
            if (chars[i] > 255) {
                throw new Exception();
            }
        }

        if (chars[0] < '0' && chars[0] > '9' && chars[0] != '.') {
            throw new Exception();
        }

        // At least one digit must come before an optional fraction, so ".5dp" or "+3px" fail to
        // match and reach the final throw. Group 2 keeps everything after the number, spaces
        // included.
        final Pattern pattern = Pattern.compile("(-?[0-9]+(?:\\.[0-9]+)?)(.*)");
        final Matcher matcher = pattern.matcher(dimen);

        if (matcher.matches()) {
            final String n = matcher.group(1);
            final String symbol = matcher.group(2);

            float f = toFloat(n);

            final UnitDefinition unit = findUnit(symbol);

            if (unit != null) {
                switch (unit.type) {
                    case TypedValue.COMPLEX_UNIT_DIP:
                        f *= metrics.density;
                        break;
                    case TypedValue.COMPLEX_UNIT_SP:
                        f *= metrics.scaledDensity;
                        break;
                    case TypedValue.COMPLEX_UNIT_PT:
                        // Points are 1/72 inch, so with xdpi 320 the input "72pt" gives 320
                        // pixels.
                        f *= metrics.xdpi * (0.013888889f); // 1/72 inch
                        break;
                    case TypedValue.COMPLEX_UNIT_IN:
                        f *= metrics.xdpi;
                        break;
                    case TypedValue.COMPLEX_UNIT_MM:
                        f *= metrics.xdpi * (0.03937008f); // 1/25.4 inch
                        break;
                    default: // px or no unit specified
                }

               // Adding 0.5 then casting rounds positive values half up, so 2.6 becomes 3. The
               // cast truncates toward zero, so -2.7 becomes -2.2 and then -2.
               return (int) (f + 0.5);
            }
        }

        throw new Exception();
    }

    private static float toFloat(final String number) throws Exception {
        try {
            return Float.parseFloat(number);
        } catch (final NumberFormatException exception) {
            // Invalid dimension
            throw new Exception();
        }
    }

    /**
     * Matching is exact and case-sensitive after trimming, so "10 dp" works but "10DP" returns
     * null and ends in the exception. A null symbol counts as pixels.
     */
    private static UnitDefinition findUnit(final String symbol) {

        if (symbol == null) {
            return UNITS[0];
        }
        
        // Look for match
        final String trimmed = symbol.trim();
        for (final UnitDefinition unit : UNITS) {
            if (unit.symbol.equals(trimmed)) {
                return unit;
            }
        }

        return null;
    }
}
